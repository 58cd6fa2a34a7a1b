/*
 * Downloads a file attached to a private or group chat message into the app's cache directory,
 * then lets the user open it. onCreate reads the type extra: "private" selects the PrivateChatFile
 * extra, and any other value selects the GroupChatFile extra. It fills in the title, size and
 * icon, then starts the download on a worker thread. The worker streams the response to disk and
 * posts progress to the UI. On success it updates the chat record in the local database and on the
 * open chat screen. Back closes the screen once the file is ready; before that, a confirmation
 * popup sets a cancel flag that the worker checks between chunks.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.com.belviro.R;
import com.belviro.android.hmt.util.BitmapUtils;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.hmt.entity.GroupChatFile;
import com.belviro.android.hmt.entity.PrivateChatFile;
import com.belviro.android.hmt.tool.FileTypeTools;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.domain.Call;
import com.belviro.enums.EnumApp;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageStatus;
import com.belviro.tools.Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 类功能描述:文件下载界面
 */
public class DownLoadFileActivity extends Activity implements View.OnClickListener {

	private LinearLayout ly_back;
	private TextView top_tv;
	private ImageView top_iv_right;
	private ImageView file_icon;
	private TextView file_title;
	private TextView file_size;
	private RelativeLayout rl_loading;
	private ProgressBar pb_loading;
	private TextView tv_loading;
	private TextView currentsize;
	private TextView totalsize;

	private RelativeLayout rl_loading_failue;
	private TextView re_download;

	private String friendName;
	private String extDir;
	private Button downloadFile;
	private View popupWindow_view;
	private Button cancle_delete;
	private Button confirm_delete;
	private PopupWindow deleteAddressPopupWindow;
	private TextView pop_title;
	private TextView delete_message;
	// 文件网络路径
	private String website;
	// 文件本地路径
	private String filePath;
	private String fileName;
	/**
	 * Bytes written so far. Each download resets it to zero, and the progress label shows it.
	 */
	private long currentCount;
	private DbManager dm;
	private GroupChatFile groupChatFile;
	private PrivateChatFile privateChatFile;
	/**
	 * Set on the main thread once the file is complete. It decides whether back closes the screen
	 * directly and whether a late failure shows the error panel.
	 */
	private boolean isDownloadReady;
	/**
	 * Written on the main thread by the confirm button and read by the worker between chunks,
	 * which is why it is volatile.
	 */
	private volatile boolean isDownloadCancelled;
	/**
	 * Destination of the last download, which the open button passes to FileTypeTools.openFile.
	 */
	private File file;
	/**
	 * Either "private" or any other value, meaning group. It is kept so that a retry and the
	 * database update take the same branch.
	 */
	private String type;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_load_file);		
		initViews();
		// Must run before initListners, which attaches listeners to the popup buttons inflated
		// here.
		initBackPop();
		initListners();
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		// Builds website and fileName, which the download thread reads, so it must run before
		// downLoadOrOpenFile.
		initData(intent, type);
		downLoadOrOpenFile(type);
	}

	private void initBackPop() {
		// Inflated once; every popup that showBackPop creates reuses this same view.
		popupWindow_view = getLayoutInflater().inflate(
				R.layout.pop_add_receipt_address, null, false);
		cancle_delete = (Button) popupWindow_view
				.findViewById(R.id.cancle_delete);
		confirm_delete = (Button) popupWindow_view
				.findViewById(R.id.confirm_delete);

		pop_title = (TextView) popupWindow_view.findViewById(R.id.pop_title);

		pop_title.setText("下载管理");
		delete_message = (TextView) popupWindow_view
				.findViewById(R.id.delete_message);
		delete_message.setText("确定终止下载文件吗？");
	}

	private void initViews() {

		ly_back = (LinearLayout) findViewById(R.id.ly_back);
		top_tv = (TextView) findViewById(R.id.top_tv);
		top_iv_right = (ImageView) findViewById(R.id.top_iv_right);
		top_iv_right.setVisibility(View.GONE);

		file_icon = (ImageView) findViewById(R.id.file_icon);
		file_title = (TextView) findViewById(R.id.file_title);
		file_size = (TextView) findViewById(R.id.file_size);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);

		tv_loading = (TextView) findViewById(R.id.tv_loading);

		downloadFile = (Button) findViewById(R.id.downloadFile);
		downloadFile.setVisibility(View.GONE);

		dm = Dbutils.getInstance().getDM();

		currentsize = (TextView) findViewById(R.id.currentsize);
		totalsize = (TextView) findViewById(R.id.totalsize);

		rl_loading_failue = (RelativeLayout) findViewById(R.id.rl_loading_failue);
		rl_loading_failue.setVisibility(View.GONE);
		re_download = (TextView) findViewById(R.id.re_download);
	}

	private void initListners() {
		ly_back.setOnClickListener(this);
		downloadFile.setOnClickListener(this);
		re_download.setOnClickListener(this);

		cancle_delete.setOnClickListener(this);
		confirm_delete.setOnClickListener(this);
	}

	private void initData(Intent intent, String type) {
		if ("private".equals(type)) {
			privateChatFile = (PrivateChatFile) intent
					.getSerializableExtra("privateChatFile");
			top_tv.setText(privateChatFile.getFile_title());
			file_title.setText(privateChatFile.getFile_title());
			file_size.setText(convertFileSize(privateChatFile.getFile_size()));

			// The download URL is the stored file path plus query parameters: type, mark set to
			// the record's user name, and the app's ticket key. The group branch passes the group
			// id as mark instead.
			website = privateChatFile.getFILE_PATH() + "?type=PRIVATE&mark="
					+ privateChatFile.getUserName() + "&ticketKey="
					+ MyApplication.instance.getTicketKey();

			fileName = privateChatFile.getFile_title();
			// The extension is the text after the last dot, lowercased. With no dot, lastIndexOf
			// gives -1, so the whole name is used; for example "README" becomes "readme" and gets
			// the default icon.
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1)
					.toLowerCase();
			showFileIcon(fileType);
			totalsize.setText(convertFileSize(privateChatFile.getFile_size()));
		} else {
			groupChatFile = (GroupChatFile) intent
					.getSerializableExtra("groupChatFile");
			top_tv.setText(groupChatFile.getFile_title());
			file_title.setText(groupChatFile.getFile_title());
			file_size.setText(convertFileSize(groupChatFile.getFile_size()));

			website = groupChatFile.getFILE_PATH() + "?type=GROUP&mark="
					+ groupChatFile.getGroupId() + "&ticketKey="
					+ MyApplication.instance.getTicketKey();

			fileName = groupChatFile.getFile_title();
			String fileType = fileName.substring(fileName.lastIndexOf(".") + 1)
					.toLowerCase();
			showFileIcon(fileType);
			totalsize.setText(convertFileSize(groupChatFile.getFile_size()));
		}
	}

	/**
	 * Picks an icon by the lowercased extension. Anything not listed, such as "pdf" or "xlsx",
	 * gets filetype_no.
	 */
	private void showFileIcon(String fileType) {
		if ("doc".equals(fileType) || "docx".equals(fileType)) {
			file_icon.setImageResource(R.mipmap.filetype_word);
		} else if ("rar".equals(fileType) | "zip".equals(fileType)) {
			file_icon.setImageResource(R.mipmap.filetype_rar);
		} else if ("xls".equals(fileType)) {
			file_icon.setImageResource(R.mipmap.filetype_excel);
		} else if ("txt".equals(fileType)) {
			file_icon.setImageResource(R.mipmap.filetype_txt);
		} else if ("jpg".equals(fileType) || "png".equals(fileType)
				|| "jpeg".equals(fileType) || "gif".equals(fileType)) {
			file_icon.setImageResource(R.mipmap.filetype_png);
		} else {
			file_icon.setImageResource(R.mipmap.filetype_no);
		}
	}

	/**
	 * 下载文件，或者打开文件
	 * 
	 * @param type
	 */
	private void downLoadOrOpenFile(final String type) {
		// Resetting both values lets a retry start from zero progress. FileOutputStream reopens
		// the file and truncates any partial content.
		isDownloadReady = false;
		currentCount = 0;
		extDir = SdcardTool.getDiskCacheDir(this);
		SdcardTool.checkCacheDirectory(extDir + "/.hongmeng/");
		// Files land in "<cache dir>/.hongmeng/file/<fileName>". Only ".hongmeng" is created here;
		// the "file" folder is created by mkdirs further down.
		filePath = extDir + "/.hongmeng/" + "file";

		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				OutputStream os = null;
				try {
					URL url = new URL(website);
					HttpURLConnection urlcon = (HttpURLConnection) url
							.openConnection();
					is = urlcon.getInputStream();

					// fileName comes from the message record, so the resolved path is checked to
					// stay under filePath before anything is written. For example, "a.pdf"
					// resolves to ".../file/a.pdf" and passes, while "../a.pdf" resolves to
					// ".../.hongmeng/a.pdf" and is thrown into the catch.
					file = new File(filePath, fileName);
					if (!isInsideFolder(file, filePath)) {
						is.close();
						throw new IOException("Invalid file name: " + fileName);
					}
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					os = new FileOutputStream(file);

					int byteread = 0;
					byte[] bytes = new byte[1024];
					// Reads in 1024-byte chunks. The cancel flag is checked after each read, so
					// cancelling ends the loop by throwing into the catch at the next chunk.
					while ((byteread = is.read(bytes)) != -1) {
						if (isDownloadCancelled) {
							throw new IOException("Download cancelled");
						}
						os.write(bytes, 0, byteread);
						currentCount += byteread;
						// Posts one UI update per chunk. The label shows currentCount as it is
						// when the post runs, which may be later than when it was posted.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentsize
										.setText(convertFileSize(currentCount));
							}
						});
					}
					os.close();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rl_loading_failue.setVisibility(View.GONE);
							rl_loading.setVisibility(View.GONE);
							downloadFile.setVisibility(View.VISIBLE);
							isDownloadReady = true;
						}
					});
					// Runs on the worker after the ready post is queued. If it throws, the failure
					// post is queued behind the ready post, so isDownloadReady is already true
					// when it runs and the failure panel stays hidden.
					updateChatList(type);
				} catch (Exception e) {
					// Network, file-name and database failures all end here. The failure panel is
					// shown unless the download had already completed.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isDownloadReady) {
								rl_loading.setVisibility(View.GONE);
								rl_loading_failue.setVisibility(View.VISIBLE);
							}
						}
					});
				} finally {
					// Both streams are closed here on every exit, including the cancel and
					// invalid-name throws.
					BitmapUtils.closeQuietly(is);
					BitmapUtils.closeQuietly(os);
				}
			}
		}).start();

	}

	/**
	 * Compares canonical paths, which resolve "." and "..". The trailing separator stops a sibling
	 * such as ".../file2/x" from matching ".../file", and it rejects the folder itself.
	 */
	private static boolean isInsideFolder(File target, String folder) throws IOException {
		String base = new File(folder).getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	/**
	 * 更新聊天列表
	 */
	private void updateChatList(String type) throws DbException {
		// Finds the local record by subId and the signed-in user's id. It points the record at the
		// downloaded copy, marks it read, pushes it to the open chat screen through the static
		// activity reference, and then saves it.
		if ("private".equals(type)) {
			PrivateChatFile tempPrivateChatFile = dm
					.selector(PrivateChatFile.class)
					.where("subId", "=", privateChatFile.getSubId())
					.and("userName", "=",
							MyApplication.instance.hmtUser.getUserid())
					.findFirst();
			if (tempPrivateChatFile != null) {
				tempPrivateChatFile.setIsGetNet("NO");
				tempPrivateChatFile.setFILE_PATH(filePath + "/" + fileName);// 设置为本地文件路径
				tempPrivateChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
				PrivateChatActivity.mPrivateActivity
						.updateDownLoadFile(tempPrivateChatFile);
				dm.update(tempPrivateChatFile);

				// 如果是好友发送给自己的文件，修改文件的状态
				if(privateChatFile.getNetUUid() != null && !"MESSAGE_SEND".equals(tempPrivateChatFile.getFromOrTo())){

					Call replyCall = new Call(EnumApp.HDYAPP, EnumClient.ANDRIOD,
							"filePrivateMessageAction", "fileRecevSucess",
							new Class[] { String.class }, new Object[]{privateChatFile.getNetUUid()}, MyApplication.instance.getTicketKey());
					if (Client.INSTANCE.isConnecting()) {
						Client.INSTANCE.writeObject(replyCall, false);
					}
				}
			}
		} else {
			GroupChatFile tempGroupChatFile = dm.selector(GroupChatFile.class)
					.where("subId", "=", groupChatFile.getSubId())
					.and("userName", "=",
							MyApplication.instance.hmtUser.getUserid())
					.findFirst();
			if (tempGroupChatFile != null) {
				tempGroupChatFile.setIsGetNet("NO");
				tempGroupChatFile.setFILE_PATH(filePath + "/" + fileName);// 设置为本地文件路径
				tempGroupChatFile.setFile_status(EnumMessageStatus.HAS_READ.name());
				GroupChatActivity.mGroupChatActivity
						.updateDownLoadFile(tempGroupChatFile);
				dm.update(tempGroupChatFile);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			// Until the download is ready, back asks for confirmation instead of leaving.
			if (isDownloadReady) {
				finish();
			} else {
				showBackPop();
			}
			break;
		// 重新下载
		case R.id.re_download:
			rl_loading_failue.setVisibility(View.GONE);
			rl_loading.setVisibility(View.VISIBLE);
			downloadFile.setVisibility(View.GONE);
			// Retry starts the whole download again from the first byte on a new thread.
			downLoadOrOpenFile(type);
			break;
		// 打开文件
		case R.id.downloadFile:
			FileTypeTools.openFile(DownLoadFileActivity.this, file);
			break;
		// 终止下载
		case R.id.cancle_delete:
			if (deleteAddressPopupWindow != null
					& deleteAddressPopupWindow.isShowing()) {
				deleteAddressPopupWindow.dismiss();
			}
			break;
		case R.id.confirm_delete:
			if (deleteAddressPopupWindow != null
					& deleteAddressPopupWindow.isShowing()) {
				deleteAddressPopupWindow.dismiss();
			}
			// The worker sees the flag on its next chunk and leaves through its catch.
			isDownloadCancelled = true;
			finish();
			break;
		}
	}

	private void showBackPop() {
		// Builds a new window around the shared view on every back tap. It is 260 dp wide and
		// focusable, so a tap outside it dismisses it.
		deleteAddressPopupWindow = new PopupWindow(popupWindow_view,
				DiPUtils.dip2px(DownLoadFileActivity.this, 260),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		deleteAddressPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置可以获取焦点
		deleteAddressPopupWindow.setFocusable(true);
		// 设置可以触摸弹出框以外的区域
		deleteAddressPopupWindow.setOutsideTouchable(true);// 产生背景变暗效果
		// Dims the activity to 60% opacity while the popup shows; the dismiss listener restores
		// full opacity.
		backgroundAlpha(0.6f);
		deleteAddressPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});

		deleteAddressPopupWindow.showAtLocation(downloadFile, Gravity.CENTER, 0, 0);
	}

	/**
	 * Chooses the unit by powers of 1024: below 1 MiB it shows KB, below 1 GiB MB, and below 1 TiB
	 * GB. Anything larger falls to "0.0KB", and negative lengths land in the KB branch. "###.##"
	 * keeps at most two decimals and drops trailing zeros. For example, 1536 gives "1.5KB" and
	 * 2,500,000 gives "2.38MB".
	 */
	public static String convertFileSize(double length) {
		DecimalFormat df = new DecimalFormat("###.##");
		String size="0.0KB";
		if (length < 1024 * 1024) {
			Float f = new Float(((float) length / 1024));
			size = df.format(f.doubleValue()) + "KB";
		} else if (length < 1024 * 1024 * 1024) {
			Float f = new Float(((float) length / (1024 * 1024)));
			size = df.format(f.doubleValue()) + "MB";
		} else if (length < 1024L * 1024 * 1024 * 1024) {
			Float f = new Float(((float) length / (1024 * 1024 * 1024)));
			size = df.format(f.doubleValue()) + "GB";
		}else{
			size = "0.0KB";
		}
		return size;
	}
	/**
	 * 修改界面的背景色
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the opacity of the whole activity window, not only its background.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
}
