/*
 * Shows the booths of an exhibition in a two-column grid, in one of two modes chosen in
 * newInstance. "all" takes its booth list from the arguments or setList, while "my" fetches the
 * user's own booths by exhibition id and starts login first when needed. An empty list shows a
 * placeholder, plus a join button when planExhibition is set. Taps open a booth's detail page in
 * "all" mode or the booth editor in "my" mode. Add, login and edit results return through
 * onActivityResult under the request codes below. On attach the fragment registers itself with its
 * ExhibationDetailActivity, which can then call joinExhibition or connectNet; any other host fails
 * those casts.
 */
package com.belviro.android.tradecircle.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.example.com.belviro.R;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.view.LoadingDialogUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.tradecircle.activity.AddExhabationActivity;
import com.belviro.android.tradecircle.activity.ExhibationDetailActivity;
import com.belviro.android.tradecircle.activity.SingleExhibiDetailActivity;
import com.belviro.android.tradecircle.adapter.ExhabationDetailAdapter;
import com.belviro.android.tradecircle.entity.ExhabateEntity;
import com.belviro.android.tradecircle.entity.ExhabationEntity;
import com.belviro.android.tradecircle.entity.ExhabationResInfo;
import com.belviro.android.tradecircle.entity.ExhibitionBoothVo;
import com.belviro.android.tradecircle.entity.ExhibitionVo;
import com.belviro.android.tradecircle.utils.SpaceItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ExhabationDetailFragment extends BaseFragment
		implements ExhabationDetailAdapter.OnRecyclerViewItemClickListener, ExhibationDetailActivity.JumpInterface {

	// 我的展位
	private static final int MY_EXHABATION = 0;
	// 添加展位
	private static final int ADD_EXHABATION = 1;
	// 登录
	private static final int LOGIN = 2;
	// 编辑我的展位信息
	private static final int EDIT_MY_EXHABATE = 3;

	private View view;

	private RecyclerView recyclerView;

	private ExhabationDetailAdapter myExhabationDetailAdapter;

	/**
	 * Set only through setExhibitionVo; read by the join button and by taps in "all" mode.
	 */
	private ExhibitionVo exhibitionVo;

	private Button join_exhabation;

	private NestedScrollView sl_falilue;

	/**
	 * Exhibition id in "my" mode, sent as is in the request and parsed to an int for the join
	 * button.
	 */
	private String exId;

	/**
	 * The last non-empty booth tapped; an edit result changes or removes this exact object.
	 */
	private ExhibitionBoothVo exhibiteBoothtVo;

	private String myExhabationUrl = MyApplication.EXHIBATION_HOST + "/phone/exhibition/getMyBooth.do";
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private int mCurIndex = -1;
	/**
	 * Set once the views exist; lazyLoad does nothing until this and isVisible are both true.
	 */
	private boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * Created only in "my" mode, and cleared and refilled in place so the adapter keeps the same
	 * list object.
	 */
	private List<ExhibitionBoothVo> myList;
	private boolean planExhibition;
	/**
	 * When false, the join button only shows a toast instead of opening the editor.
	 */
	private boolean canJioin;
	private String type;
	private static final String ALL = "all";
	private static final String MY = "my";
	/**
	 * Booth list for "all" mode, read from the argument stored under the key "exhibitionVo".
	 */
	List<ExhibitionBoothVo> list;

	/**
	 * Creates a new instance of this fragment.
	 *
	 * @param param1
	 *            the type, "all" or "my".
	 * @param param2
	 *            the booth list for "all", the exhibition id for "my".
	 * @return A new instance of ExhabationDetailFragment.
	 */
	public static ExhabationDetailFragment newInstance(String param1, Object param2, boolean planExhibiton,
			boolean canJioin) {
		ExhabationDetailFragment fragment = new ExhabationDetailFragment();
		Bundle args = new Bundle();
		args.putString("type", param1);
		// param2 is cast by type, so a mismatched object throws here; any other type stores
		// neither value.
		if (ALL.equals(param1)) {
			args.putSerializable("exhibitionVo", (Serializable) param2);
		} else if (MY.equals(param1)) {
			args.putString("exId", (String) param2);
		}
		args.putBoolean("planExhibition", planExhibiton);
		args.putBoolean("canJioin", canJioin);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the keys for the stored type are read; absent booleans read as false.
		if (getArguments() != null) {
			type = getArguments().getString("type");
			if (ALL.equals(type)) {
				list = (List<ExhibitionBoothVo>) getArguments().getSerializable("exhibitionVo");
			} else if (MY.equals(type)) {
				exId = getArguments().getString("exId");
				myList = new ArrayList<>();
			}
			planExhibition = getArguments().getBoolean("planExhibition");
			canJioin = getArguments().getBoolean("canJioin");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// "my" mode reloads on every start while the user is logged in; login itself is started
		// from lazyLoad and its result comes back under LOGIN. "all" mode gets its booths from the
		// arguments.
		if (MY.equals(type) && MyApplication.instance.isLogin) {
			getMyDataFromNet();
		}
	}

	@Override
	public View initViews() {
		// The view is built once; later calls return it without running lazyLoad again.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_exhabation_detail, null, false);
			recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
			recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
			recyclerView.addItemDecoration(new SpaceItemDecoration(2, 30, false));
			recyclerView.setHasFixedSize(true);
			sl_falilue = (NestedScrollView) view.findViewById(R.id.sl_falilue);
			join_exhabation = (Button) view.findViewById(R.id.join_exhabation);
			initListners();
			// 视图准备好后尝试加载数据
			isPrepared = true;
			lazyLoad();
		}

		return view;
	}

	private void initListners() {
		join_exhabation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.join_exhabation:
			if (canJioin) {
				Intent intent = new Intent(mActivity, AddExhabationActivity.class);
				// exId is stored only in "my" mode; "all" mode takes the id of the exhibition it was handed.
				intent.putExtra("exId", ALL.equals(type) ? exhibitionVo.getId() : Integer.parseInt(exId));
				startActivityForResult(intent, ADD_EXHABATION);
			} else {
				ToastTools.show(mActivity, "展会已满");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(ExhibitionBoothVo exhibitionBoothVo) {
		if (exhibitionBoothVo.getIsNull() == 0) {
			// 不是空的展位才跳转
			exhibiteBoothtVo = exhibitionBoothVo;

			if (ALL.equals(type)) {// 查看全部的展，跳转

				// Status 0 opens only for the user whose name matches the exhibition's username;
				// -1, -2, 1 and 3 open for anyone; any other status does nothing.
				if (exhibitionBoothVo.getStatus() == 0) {
					// 状态为0的展位只有展会的用户本人可以进入
					if (exhibitionVo.getUsername().equals(MyApplication.instance.getCurrentUser().getName())) {
						jumToSingleExhibitionDetailActivity(exhibitionBoothVo);
					}
				} else if (-1 == exhibitionBoothVo.getStatus() || -2 == exhibitionBoothVo.getStatus()
						|| 1 == exhibitionBoothVo.getStatus() || 3 == exhibitionBoothVo.getStatus()) {
					jumToSingleExhibitionDetailActivity(exhibitionBoothVo);
				}
			} else {// 查看我的展

				// 我的展跳转到编辑展位
				Intent intent = new Intent(mActivity, AddExhabationActivity.class);
				intent.putExtra("dataExhId",exhibitionBoothVo.getDataExhId());
				intent.putExtra("boothId", exhibitionBoothVo.getId());
				intent.putExtra("exId", exhibitionBoothVo.getExId());
				startActivityForResult(intent, EDIT_MY_EXHABATE);
			}
		}

	}

	private void jumToSingleExhibitionDetailActivity(ExhibitionBoothVo exhibitionBoothVo) {
		Intent intent = new Intent(mActivity, SingleExhibiDetailActivity.class);
		// The booth id goes as a string here, while the editor receives the raw value.
		intent.putExtra("boothId", exhibitionBoothVo.getId() + "");
		startActivity(intent);
	}

	/**
	 * 懒加载
	 */
	@Override
	protected void lazyLoad() {
		// "all" binds the argument list directly; "my" fetches from the server, or starts login.
		super.lazyLoad();
		if (!isPrepared || !isVisible) {
			return;
		}
		if (ALL.equals(type)) {
			setAdapter(list, ALL);
		} else {
			// ===>当前用户的展位时，请求我的展位
			getMyDataFromNet();
		}
	}

	/**
	 * 设置展位数据 适用于all展位的类型
	 * 
	 * @param list
	 */
	public void setList(List<ExhibitionBoothVo> list) {
		// Ignored in "my" mode, whose list comes only from the server.
		if (ALL.equals(type)) {
			this.list = list;
			setAdapter(list, ALL);
		}

	}

	/** The exhibition whose booths are shown, handed on by ExhibationDetailActivity. */
	public void setExhibitionVo(ExhibitionVo exhibitionVo) {
		this.exhibitionVo = exhibitionVo;
	}

	/**
	 * When logged out, the LOGIN result retries this once login succeeds. Otherwise the request
	 * uses an 8-second connect timeout and up to 5 retries.
	 */
	private void getMyDataFromNet() {
		if (!MyApplication.instance.isLogin) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivityForResult(intent, LOGIN);
		} else {
			RequestParams params = new RequestParams(myExhabationUrl);
			params.addBodyParameter("exId", exId + "");
			params.setConnectTimeout(8 * 1000);
			params.setMaxRetryCount(5);
			PostEntity postEntity = new PostEntity(this, MY_EXHABATION, ExhabationEntity.class, params);
			HttpUtils.getInstance().newPostEntity(postEntity);
		}
	}

	@Override
	public void onFinished() {
		super.onFinished();
		LoadingDialogUtils.closeDialog(loadingDialog);
	}

	@Override
	protected void dealData(Object t, int status) {
		super.dealData(t, status);
		switch (status) {
		case MY_EXHABATION:
			ExhabationEntity exhabationEntity = (ExhabationEntity) t;

			// States 1 and 3 show the server message; any other state is read as success.
			if (1 == exhabationEntity.getState() || 3 == exhabationEntity.getState()) {
				ToastTools.show(mActivity, exhabationEntity.getStateInfo());
			} else {
				ExhabationResInfo exhabationResInfo = exhabationEntity.getResInfo();
				List<ExhibitionBoothVo> tempList = exhabationResInfo.getMyBoothVos();
				myList.clear();
				myList.addAll(tempList);
				setAdapter(myList, MY);
			}

			break;

		default:
			break;
		}
	}

	private void setAdapter(List<ExhibitionBoothVo> list, String type) {
		// An empty or null list only swaps in the placeholder and returns, so the adapter keeps
		// its old data while hidden.
		if (list == null || list.isEmpty()) {
			sl_falilue.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			if (planExhibition) {
				join_exhabation.setVisibility(View.VISIBLE);
			} else {
				join_exhabation.setVisibility(View.GONE);
			}
			return;
		} else {
			sl_falilue.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}

		// The adapter is made once, and the type argument matters only then; later calls hand it
		// the new list.
		if (myExhabationDetailAdapter == null) {
			myExhabationDetailAdapter = new ExhabationDetailAdapter(mActivity, list, type);
			myExhabationDetailAdapter.setmOnItemClickListener(this);
			recyclerView.setAdapter(myExhabationDetailAdapter);
		} else {
			myExhabationDetailAdapter.setList(list);
			myExhabationDetailAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ADD_EXHABATION:
			// -1 is Activity.RESULT_OK, so the booths are reloaded only after a successful add; "all"
			// mode reloads the exhibition's page, which hands its booths on.
			if (-1 == resultCode) {
				if (ALL.equals(type)) {
					((ExhibationDetailActivity) mActivity).initData();
				} else {
					getMyDataFromNet();
				}
			}
			break;
		case LOGIN:
			// If login fails or is cancelled, the activity is switched to page 0 instead.
			if (-1 == resultCode) {
				getMyDataFromNet();
			} else {
				((ExhibationDetailActivity) mActivity).setcurrentPage(0);
			}
			break;
		case EDIT_MY_EXHABATE:
			// An edit result with no data changes nothing.
			if (data != null) {
				boolean delete = data.getBooleanExtra("delete", false);
				if (delete) {
					// 删除当前展位
					if (exhibiteBoothtVo != null) {
						// Removes by object, which works because in "my" mode the tapped booth
						// came from myList.
						myList.remove(exhibiteBoothtVo);
						if (myExhabationDetailAdapter != null) {
							myExhabationDetailAdapter.notifyDataSetChanged();
						}
					}
					if (myList == null || myList.isEmpty()) {
						sl_falilue.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
					if (planExhibition) {
						join_exhabation.setVisibility(View.VISIBLE);
					} else {
						join_exhabation.setVisibility(View.GONE);
					}
				} else {
					// 界面返回后更新封面
					ExhabateEntity exhabateEntity = (ExhabateEntity) data.getSerializableExtra("setCoverExhabateEntity");
					if (exhabateEntity != null) {
						if (exhibiteBoothtVo != null) {
							// Changed in place, so notifying the adapter is enough to show the new
							// cover and title.
							exhibiteBoothtVo.setHeadPic(exhabateEntity.getPrimaryPic());
							exhibiteBoothtVo.setTitle(exhabateEntity.getName());
						}
						if (myExhabationDetailAdapter != null) {
							myExhabationDetailAdapter.notifyDataSetChanged();
						}
					}
				}

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// Registers this fragment as the activity's target for joinExhibition and connectNet.
		super.onAttach(activity);
		((ExhibationDetailActivity) activity).setJumpInterface(this);
	}

	// 监听到回调重写的方法
	@Override
	public void joinExhibition(int exId) {
		Intent intent = new Intent(mActivity, AddExhabationActivity.class);
		intent.putExtra("exId", exId);
		startActivityForResult(intent, ADD_EXHABATION);
	}

	@Override
	public void connectNet() {
		getMyDataFromNet();
	}
}
