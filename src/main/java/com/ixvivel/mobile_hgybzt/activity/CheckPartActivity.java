/*
 * Lets the user pick a sub-project (monomer) of the current project, type a location with an
 * on-screen key grid or a common-words picker, and return the result. init loads the monomer list
 * from UserDBOperation for Constants.projectID and strips the monomer name off any incoming part.
 * The shared pos field links the monomer dialog's clicks to the confirm handler, which returns the
 * monomer name joined with the typed part, along with pos and the monomer's id. The add-monomer
 * dialog writes a new child project to the database and then reopens the select dialog so the new
 * entry appears.
 */
package com.ixvivel.mobile_hgybzt.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobile_hgybzt.R;
import com.ixvivel.mobile_hgybzt.bean.Project;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.UUID;

public class CheckPartActivity extends BaseActivity{
	private Context context; //上下文
	private ImageView title_back; //返回
	private TextView tv_monomer_select; //选择单体
	private EditText et_check_part; //输入部位
	private ListView lv_part_select; //选择部位界面
	private TextView tv_enter_words; //常用词汇
	private TextView tv_cancle; //取消
	private TextView tv_confirm; //确定
	private UserDBOperation udb;
	private Dialog selectMonomerDialog; //选择单体的弹框
	private String part; //部位
	private MonomerAdapter monomerAdapter; //单体的适配器
	private List<Project> projects; //当前项目下的单体列表
	private Project project; //当前项目
	private Dialog addMonomerDialog; //添加单体
	/**
	 * Index into the monomer list, taken from the "position" extra. It is changed only by a click
	 * in MonomerAdapter and is read again on confirm, so it must stay within the list's bounds.
	 */
	private int pos=0; //记录单体位置
	private String monomerName; //单体名称
	/**
	 * Key rows for the part keypad: row 0 has 10 keys and the other three have 12. Each row is
	 * shown as one grid whose column count equals its length.
	 */
	private String[][] ITEMS_2 = {
			{"区","号","层","段","轴线","单元","~","-","/","删除"},
			{"A","B","C","D","E","F","G","H","0","1","2","3"},
			{"I","J","K","L","M","N","O","P","Q","4","5","6"},
			{"R","S","T","U","V","W","X","Y","Z","7","8","9"}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTranslucentStatus();	
		setContentView(R.layout.activity_check_part_new);
		init();
		setListener();
	}

	private void init() {
		context = this;
		udb = UserDBOperation.getInstance(this);
		//获取部位信息
		pos = getIntent().getIntExtra("position", 0);
		part = getIntent().getStringExtra("part");
		// The current project provides the construction-unit and type fields that
		// showAddMonomerDialog copies into new monomers.
		project = udb.getProject(Constants.projectID);
		
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_monomer_select = (TextView) findViewById(R.id.tv_monomer_select);
		et_check_part = (EditText) findViewById(R.id.tv_check_part);
		lv_part_select = (ListView) findViewById(R.id.lv_part_select);
		tv_enter_words = (TextView) findViewById(R.id.tv_enter_words);
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
	
		lv_part_select.setAdapter(new MyListViewAdapter());
		//当前项目下的单体列表
		projects = udb.getProjects(Constants.projectID);
		// With an empty list nothing is shown, and the confirm handler later asks the user to add
		// a monomer.
		if (projects.size()>0) {
			tv_monomer_select.setText(projects.get(pos).getProjectName());
			//先去掉单体，然后显示部位
			if (!TextUtils.isEmpty(part)) {
				// Drops as many leading characters as the monomer name has. For example, with part
				// "1#楼3层" and name "1#楼" (3 characters), the field shows "3层". This assumes part
				// was built as name plus part by the confirm handler.
				et_check_part.setText(part.substring(projects.get(pos).getProjectName().length(), part.length()));
				//cursor光标位于字符结尾
				et_check_part.setSelection(et_check_part.getText().length());
			}
		}
		
		//服务对象不为3时显示常用词汇
		if (Constants.SERVICE_OBJECT!=3) {
			// The common-words entry is hidden only when Constants.SERVICE_OBJECT is 3.
			tv_enter_words.setVisibility(View.VISIBLE);
		}else{
			tv_enter_words.setVisibility(View.GONE);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	//事件监听器
	private void setListener(){
		title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//选择单体
		tv_monomer_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectMonomerDialog();
			}
		});
		
		//常用词汇
		tv_enter_words.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseDictActivity.actionStartForResult(CheckPartActivity.this);
			}
		});
		
		//取消当前页面
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//确定
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				String part = et_check_part.getText().toString().trim();
				Log.e("devuser", "pos == "+pos);
				
				//重新读取单体列表
				List<Project> projectss = udb.getProjects(Constants.projectID);
				if (projectss != null && projectss.size()>0)
				{
					monomerName = projectss.get(pos).getProjectName();
					
					// The name is stored again in front of the typed text; init strips it back off
					// when this activity is reopened with the same extras.
					intent.putExtra("part", monomerName+part);	//单体名称加部位
					intent.putExtra("position",pos);//返回位置
					intent.putExtra("projectId",projectss.get(pos).getId()); //返回单体的项目Id
					// Result code 211 is reused on the launching intent, so any other extras it
					// carried go back to the caller as well.
					setResult(211,intent);
					finish();
				}else{
					showShortToast("请添加单体");
				}
			}
		});
	}
	
	private void showSelectMonomerDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_select_monomer, null);
		ImageView ivAddMonomer = (ImageView) view.findViewById(R.id.iv_add_monomer); //添加单体
		ListView lvMonomer = (ListView) view.findViewById(R.id.lv_monomer); //列出单体
		// The add button is offered only when Constants.U_USER_TYPE is 2.
		if (Constants.U_USER_TYPE==2) {
			ivAddMonomer.setVisibility(View.VISIBLE);
		}else{
			ivAddMonomer.setVisibility(View.GONE);
		}
		// showAndSetDialog builds a new Dialog on every call, so each opening shows a fresh view
		// tied to a freshly read list.
		selectMonomerDialog = showAndSetDialog(view, selectMonomerDialog);
		List<Project> projects = udb.getProjects(Constants.projectID);
		// The adapter starts with the row at pos checked.
		monomerAdapter = new MonomerAdapter(projects, pos);
		lvMonomer.setSelection(pos);
		lvMonomer.setAdapter(monomerAdapter);
		//添加单体子项，并刷新页面
		ivAddMonomer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddMonomerDialog();
				// Only the select dialog is dismissed, not discarded; cancelling the add dialog
				// shows it again.
				selectMonomerDialog.dismiss();
			}
		});
		
	}
	
	//添加单体
	private void showAddMonomerDialog() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_add_monomer_dialog, null);
		//获取单体名称
		final EditText et_monomer_name = (EditText) view.findViewById(R.id.et_monomer_name);
		TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
		addMonomerDialog = showAndSetDialog(view, addMonomerDialog);
		
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = et_monomer_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)){
					showShortToast("请输入单体名称");
					return;
				}
				//不允许同名单体
				for (Project p1 : projects){
					if (p1.getProjectName().equals(name)) {
						Toast.makeText(context, "存在同名单体，不能添加", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Project p = new Project();
				//UUID生成唯一Id
				p.setId(UUID.randomUUID().toString());
				p.setAdd_time(System.currentTimeMillis());
				p.setConUnitId(project.getConUnitId());
				p.setConUnitName(project.getConUnitName());
				//上级项目为当前项目
				p.setParentId(Constants.projectID);
				p.setProjectName(name);
				p.setProjectType(project.getProjectType());
				p.setUserName(Constants.U_PHONE_NUMBER);
				// 保存到本地数据库
				if(udb.insertProject(p)>0){
					showShortToast("有相同的工程名，添加失败");
					}else{
						showShortToast("添加单体成功");
						addMonomerDialog.dismiss();
						showSelectMonomerDialog();
					}
				}
			});
		
		//取消添加单体
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addMonomerDialog.dismiss();
				// The select dialog was only dismissed when this dialog opened, so show() brings
				// back the same list.
				selectMonomerDialog.show();
			}
		});
	}
	
	//获取对话框样式效果
	private Dialog showAndSetDialog(View view ,Dialog dl){
		// The dl argument is replaced, and the caller must store the returned Dialog. Touches
		// outside the dialog do not close it.
		dl = new Dialog(context, R.style.filletDialog);
		dl.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dl.setContentView(view);
		dl.show();
		dl.setCanceledOnTouchOutside(false);
		WindowManager.LayoutParams p = dl.getWindow().getAttributes();
		Display d = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
        d.getSize(outSize);
        // The dialog is 80% of the display width; on a 1080-px-wide display that is 864 px. Its
        // height wraps the content.
        p.width = (int) (outSize.x * 0.8);
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dl.getWindow().setAttributes(p); 
		return dl;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//请求值为11，并且返回的结果是ok时，将单词填入部位输入栏
		if (requestCode == 11 && resultCode == RESULT_OK) {
			// The chosen word is inserted at the cursor instead of being appended, matching how
			// the key grid inserts text.
			int index_input_sysmbol = et_check_part.getSelectionStart();
			et_check_part.getText().insert(index_input_sysmbol, data.getStringExtra("word"));
		}
	}
	
	class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One list row per key row, so there are 4 rows.
			return ITEMS_2.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS_2[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("ViewHolder")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row inflates a new view without reusing convertView. Only 4 rows exist.
			View v = LayoutInflater.from(context).inflate(R.layout.layout_select_part_item, parent, false);
			MyGridView gv_choose_part = (MyGridView) v.findViewById(R.id.part_select);
			gv_choose_part.setNumColumns(ITEMS_2[position].length);
			gv_choose_part.setAdapter(new MyGridViewAdapter(ITEMS_2[position]));
			return v;
		}
	}

	//部位按键的适配器
	class MyGridViewAdapter extends BaseAdapter{
		private String[] ITEMS;
		
		public MyGridViewAdapter(String[] items) {
			ITEMS = items;
		}

		@Override
		public int getCount() {
			return ITEMS.length;
		}

		@Override
		public Object getItem(int position) {
			return ITEMS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_gv_part_item, parent, false);
				//获取button
				vh.bt_part = (Button) convertView.findViewById(R.id.bt_part);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// Two-character keys such as "轴线", "单元" and "删除" get 13sp text so they fit the cell.
			if (ITEMS[position].length() == 2) {
				vh.bt_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
			vh.bt_part.setText(ITEMS[position]);
			final Button button = vh.bt_part;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//去字符串的空格
					String string = button.getText().toString().trim();
					int index_input_sysmbol = et_check_part.getSelectionStart();
					Editable et = et_check_part.getText();
					//如果点击的是删除，则删除光标前的一个字符
					if(button.getText().equals("删除")){
						if(index_input_sysmbol >= 1){
							et.delete(index_input_sysmbol-1, index_input_sysmbol);
						}
					}else{//append 文本附加于最后，而insert从焦点处添加文本
						// Other keys insert their label at the cursor. For example, with "3层" and
						// the cursor at 1, pressing "A" gives "3A层".
						et.insert(index_input_sysmbol,string);
					}
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			Button bt_part;
		}		
	}
	
//下面为选择单体的适配器
	class MonomerAdapter extends BaseAdapter{
		private List<Project> projects;
		/**
		 * Index of the row drawn as checked. It is set from pos when the dialog opens and is
		 * updated on click.
		 */
		private int position; //记录返回的单体位置
		public MonomerAdapter(List<Project> projects, int position) {
			super();
			this.projects = projects;
			this.position = position;
		}
			
		public void setSelectedPosition(int position) {
			this.position = position;
		}
		
		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_monomer_item, parent, false);
				vh.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
				vh.tv_monomer_name = (TextView) convertView.findViewById(R.id.tv_monomer_name);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			//保存位置，如果上次点击的是第？个，这次进入则显示第？个
			if (this.position==position) {
				vh.iv_check.setImageResource(R.drawable.rb_checked);
			}else {
				vh.iv_check.setImageResource(R.drawable.rb_default);
			}
			vh.tv_monomer_name.setText(projects.get(position).getProjectName());
			
			//点击当前子条目，显示选择的单体名称，并记录
			convertView.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					// The selection is stored in the adapter for redrawing and in pos for the
					// confirm handler; tv_monomer_select shows the name right away.
					setSelectedPosition(position);
					notifyDataSetChanged();
					monomerName = projects.get(position).getProjectName();
					tv_monomer_select.setText(monomerName);
					pos = position;
					selectMonomerDialog.dismiss();
				}
			});
			
			return convertView;
		}
		
		class ViewHolder{
			ImageView iv_check;
			TextView tv_monomer_name;
		}
	}



}
