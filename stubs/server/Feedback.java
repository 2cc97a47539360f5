// Stand-in for the app's back-end: standard feedback and expert answers, app feedback
// and the older standard comments. Feedback on a standard or chapter, the opinions sent from the app
// feedback screen and draft-standard feedback all go into the "feedbacks" list, each with its user
// and standard; the replies of a thread into "feedbackContents", uploaded photos into "photos"
// (served back under /photos/), comments into "comments".
//
// A feedback keeps the target the app sent (feedbackTo 1 enterprise, 2 expert group, 3 editors) and
// its kind (FeedbackType 0 suggestion, 1 question, 2/3 app bug/suggestion); state 1 waits for an
// answer, 3 is answered, 2 resolved. Lists answer in the app's UserRecordsNet shape, where
// feedBackTo counts from 0: the screens that open a thread from a list add 1 to get their tab type.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import server.StandInServer.Req;

class Feedback {

    private final Store store;

    private Feedback(Store store) {
        this.store = store;
    }

    static void register(StandInServer s) {
        Feedback f = new Feedback(s.store);
        s.routes.put("/api/bzt/uploadFeedback", f::uploadFeedback);
        s.routes.put("/api/bzt/uploadStandarNewsFeedback", f::uploadFeedback);
        s.routes.put("/api/bzt/addOpinion", f::addOpinion);
        s.routes.put("/api/uploadPhoto", f::uploadPhoto);
        s.routes.put("/api/bzt/v1/getFeedBackForStandard", f::forStandard);
        s.routes.put("/api/bzt/v1/getUserRecords", f::userRecords);
        s.routes.put("/api/bzt/v1/getAllContents", f::allContents);
        s.routes.put("/api/bzt/CheckFkStates", f::checkState);
        s.routes.put("/api/bzt/resolveOrNotResolve", f::resolve);
        s.routes.put("/api/bzt/uploadUserAddContent", f::addContent);
        s.routes.put("/api/getComments", f::comments);
        s.routes.put("/api/uploadStandardEvaluation", f::addComment);
        s.files.put("/photos/", f::photo);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsInt() : 0;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** A new feedback of the signed-in user with the fields every kind has. */
    private JsonObject newFeedback(JsonObject me, String id, String describe, String kind) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id.isEmpty() ? UUID.randomUUID().toString() : id);
        f.add("userId", me.get("userId"));
        f.add("userName", me.get("displayname"));
        f.add("headerUrl", me.get("imgurl"));
        f.add("companyName", me.get("companyName"));
        f.addProperty("questionDes", describe);
        f.addProperty("FeedbackType", Integer.parseInt(kind));
        f.addProperty("date", now());
        f.addProperty("state", 1);
        f.addProperty("isPublic", 0);
        store.list("feedbacks").add(f);
        return f;
    }

    /** bzt/uploadFeedback and bzt/uploadStandarNewsFeedback (a draft standard's, with newsId):
     *  id (the app's own; sent again on a retry, which updates it), standardId, chapterId,
     *  feedbackType, feedbackTo, feedbackDescribe. Answers the time the server keeps. */
    private JsonObject uploadFeedback(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonObject f = store.find("feedbacks", "id", r.p("id"));
        if (f == null) {
            f = newFeedback(me, r.p("id"), r.p("feedbackDescribe"), r.p("feedbackType"));
            f.addProperty("standardId", r.p("standardId"));
            f.addProperty("chapterId", r.p("chapterId"));
            f.addProperty("newsId", r.p("newsId"));
            JsonObject standard = store.find("standards", "id", r.p("standardId"));
            f.addProperty("standardSerialnumber", standard == null ? "" : str(standard, "serialnumber"));
            f.addProperty("standardName", standard == null ? "" : str(standard, "name"));
        }
        f.addProperty("questionDes", r.p("feedbackDescribe"));
        f.addProperty("FeedbackType", Integer.parseInt(r.p("feedbackType")));
        f.addProperty("feedbackTo", r.p("feedbackTo").isEmpty() ? 0 : Integer.parseInt(r.p("feedbackTo")));
        JsonObject out = StandInServer.reply(1);
        out.add("feedbackTime", f.get("date"));
        return out;
    }

    /** bzt/addOpinion: feedbackDescribe, feedbackType (2 bug, 3 suggestion) -> {errorCode, OpinionId}. */
    private JsonObject addOpinion(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonObject f = newFeedback(me, "", r.p("feedbackDescribe"), r.p("feedbackType"));
        JsonObject out = StandInServer.reply(1);
        out.add("OpinionId", f.get("id"));
        return out;
    }

    /** uploadPhoto: id, the record it belongs to (standardFeedbackId, spotCheckRecordsId or
     *  reviewRecordsId), fileStream (the image as Base64), extension. */
    private JsonObject uploadPhoto(Req r) {
        if (r.p("fileStream").isEmpty())
            return StandInServer.reply(2, "no image");
        JsonObject photo = new JsonObject();
        for (String f : new String[] {"id", "standardFeedbackId", "spotCheckRecordsId", "reviewRecordsId",
                "fileStream", "extension"})
            photo.addProperty(f, r.p(f));
        store.list("photos").add(photo);
        return StandInServer.reply(1);
    }

    /** /photos/ID.EXT: the image uploaded under that id. */
    private byte[] photo(Req r) {
        String name = r.path.substring("/photos/".length());
        JsonObject photo = store.find("photos", "id", name.replaceFirst("\\.[^.]*$", ""));
        return photo == null ? null : Base64.getMimeDecoder().decode(str(photo, "fileStream"));
    }

    /** bzt/v1/getFeedBackForStandard: standardId, isAll ("0" the public ones, "1" also the user's
     *  own), pageNum, pageCount. */
    private JsonObject forStandard(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            boolean mine = str(f, "userId").equals(str(me, "userId"));
            if (str(f, "standardId").equals(r.p("standardId")) && num(f, "FeedbackType") <= 1
                    && (num(f, "isPublic") == 1 || mine && "1".equals(r.p("isAll"))))
                found.add(f);
        }
        return records(found, r);
    }

    /** bzt/v1/getUserRecords: flag 1 the user's own, 2 those of the user's company, 3 those the user
     *  received; type 1-3 questions to that target, 4 the user's suggestions on standards, 5 the
     *  user's app feedback. */
    private JsonObject userRecords(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        int flag = Integer.parseInt(r.p("flag"));
        int type = Integer.parseInt(r.p("type"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("feedbacks")) {
            JsonObject f = e.getAsJsonObject();
            int kind = num(f, "FeedbackType");
            boolean mine = str(f, "userId").equals(str(me, "userId"));
            boolean sameCompany = !str(me, "companyName").isEmpty()
                    && str(f, "companyName").equals(str(me, "companyName"));
            boolean in;
            if (type == 5)
                in = flag == 1 && mine && (kind == 2 || kind == 3);
            else if (type == 4)
                in = flag == 1 && mine && kind == 0;
            else if (kind != 1 || num(f, "feedbackTo") != type)
                in = false;
            else
                in = flag == 1 ? mine : flag == 2 ? sameCompany : flag == 3 && !mine && (type != 1 || sameCompany);
            if (in)
                found.add(f);
        }
        return records(found, r);
    }

    /** One page (pageNum from 1, pageCount) of the feedbacks, newest first, as UserRecordsNet. */
    private JsonObject records(List<JsonObject> found, Req r) {
        Collections.sort(found, (a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray contents = new JsonArray();
        for (JsonObject f : page(found, r)) {
            JsonObject item = f.deepCopy();
            item.addProperty("feedBackTo", num(f, "feedbackTo") - 1);
            item.addProperty("latestReplyContent", "");
            for (JsonObject c : replies(str(f, "id"))) {
                if (num(c, "type") == 2)
                    item.add("latestReplyContent", c.get("des"));
            }
            contents.add(item);
        }
        JsonObject out = StandInServer.reply(1);
        out.addProperty("totalCount", found.size());
        out.add("contents", contents);
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int size = Integer.parseInt(r.p("pageCount"));
        int from = (Integer.parseInt(r.p("pageNum")) - 1) * size;
        return all.subList(Math.min(Math.max(from, 0), all.size()), Math.min(from + size, all.size()));
    }

    private List<JsonObject> replies(String mainId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.list("feedbackContents")) {
            if (str(e.getAsJsonObject(), "mainId").equals(mainId))
                found.add(e.getAsJsonObject());
        }
        return found;
    }

    /** bzt/v1/getAllContents: mainId (a feedback) -> the question, then its replies in order, each
     *  with its photos, as UserRecordsContentNet. */
    private JsonObject allContents(Req r) {
        JsonObject f = store.find("feedbacks", "id", r.p("mainId"));
        if (f == null)
            return StandInServer.reply(2, "no such feedback");
        JsonObject question = new JsonObject();
        question.add("id", f.get("id"));
        question.addProperty("pid", "0");
        question.add("des", f.get("questionDes"));
        question.add("date", f.get("date"));
        question.addProperty("type", 1);
        question.add("name", f.get("userName"));
        question.add("headerUrl", f.get("headerUrl"));
        List<JsonObject> thread = new ArrayList<JsonObject>();
        thread.add(question);
        for (JsonObject c : replies(str(f, "id")))
            thread.add(c.deepCopy());
        JsonArray contents = new JsonArray();
        for (JsonObject item : page(thread, r)) {
            JsonArray photos = new JsonArray();
            for (JsonElement e : store.list("photos")) {
                JsonObject p = e.getAsJsonObject();
                if (str(p, "standardFeedbackId").equals(str(item, "id"))) {
                    JsonObject photo = new JsonObject();
                    photo.add("photoId", p.get("id"));
                    photo.addProperty("photoUrl", "{origin}/photos/" + str(p, "id") + "." + str(p, "extension"));
                    photos.add(photo);
                }
            }
            item.add("photos", photos);
            contents.add(item);
        }
        JsonObject out = StandInServer.reply(1);
        out.addProperty("totalCount", thread.size());
        out.add("contents", contents);
        return out;
    }

    /** The feedback a content id (pid) belongs to: the feedback itself or one of its replies. */
    private JsonObject threadOf(String pid) {
        JsonObject f = store.find("feedbacks", "id", pid);
        JsonObject c = f == null ? store.find("feedbackContents", "id", pid) : null;
        return c == null ? f : store.find("feedbacks", "id", str(c, "mainId"));
    }

    /** bzt/CheckFkStates: id -> 1 while the question waits for an answer, 3 once answered. */
    private JsonObject checkState(Req r) {
        JsonObject f = store.find("feedbacks", "id", r.p("id"));
        if (f == null)
            return StandInServer.reply(2, "no such feedback");
        return StandInServer.reply(num(f, "state") == 1 ? 1 : 3);
    }

    /** bzt/uploadUserAddContent: id, pid (the feedback or one of its contents), flag (1 the asker
     *  adds to the question, else an answer), content, date. An answer to a question already
     *  answered is refused with 3; an answer marks the question answered. */
    private JsonObject addContent(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonObject f = threadOf(r.p("pid"));
        if (f == null)
            return StandInServer.reply(2, "no such feedback");
        boolean answer = !"1".equals(r.p("flag"));
        if (answer && num(f, "state") != 1)
            return StandInServer.reply(3, "already answered");
        JsonObject c = new JsonObject();
        c.addProperty("id", r.p("id"));
        c.addProperty("pid", r.p("pid"));
        c.add("mainId", f.get("id"));
        c.addProperty("des", r.p("content"));
        c.addProperty("date", r.p("date").isEmpty() ? now() : r.p("date"));
        c.addProperty("type", answer ? 2 : 1);
        c.add("name", me.get("displayname"));
        c.add("headerUrl", me.get("imgurl"));
        store.list("feedbackContents").add(c);
        if (answer)
            f.addProperty("state", 3);
        return StandInServer.reply(1);
    }

    /** bzt/resolveOrNotResolve: questionId, score (-1 none), isResolved (2 resolved, 1 not: the
     *  question waits for an answer again), isChange (2 the user asks for another expert). */
    private JsonObject resolve(Req r) {
        JsonObject f = store.find("feedbacks", "id", r.p("questionId"));
        if (f == null)
            return StandInServer.reply(2, "no such feedback");
        f.addProperty("state", "2".equals(r.p("isResolved")) ? 2 : 1);
        f.addProperty("score", Integer.parseInt(r.p("score")));
        f.addProperty("isChange", Integer.parseInt(r.p("isChange")));
        return StandInServer.reply(1);
    }

    /** getComments: standrdId (sic) -> {errorCode, comments:[{DisplayName, content, date, score}]},
     *  newest first. */
    private JsonObject comments(Req r) {
        JsonArray comments = new JsonArray();
        for (JsonElement e : store.list("comments")) {
            if (str(e.getAsJsonObject(), "standardId").equals(r.p("standrdId")))
                comments.add(e);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--)
            newestFirst.add(comments.get(i));
        JsonObject out = StandInServer.reply(1);
        out.add("comments", newestFirst);
        return out;
    }

    /** uploadStandardEvaluation: standardId, score (1-5), content, by the signed-in user. */
    private JsonObject addComment(Req r) {
        JsonObject me = store.userOf(r.params.get("token"));
        if (me == null)
            return StandInServer.tokenExpired();
        JsonObject c = new JsonObject();
        c.addProperty("standardId", r.p("standardId"));
        c.add("DisplayName", me.get("displayname"));
        c.addProperty("content", r.p("content"));
        c.addProperty("date", now().substring(0, 10));
        c.addProperty("score", Integer.parseInt(r.p("score")));
        store.list("comments").add(c);
        return StandInServer.reply(1);
    }
}
