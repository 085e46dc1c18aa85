/*
 * Builds the settings screen: it inflates the layout, wires each row to open another screen, clear
 * a cache, pick a download bitrate, send feedback or check for updates, and shows cache sizes. The
 * image cache size is measured on a background thread that stores the text in mCacheSize and posts
 * a message to handler, which sets the label on the thread that created the fragment; clearing
 * that cache follows the same path. The video cache size is measured inline in initView, and
 * clearing it deletes the download records and the folder before resetting its label. The bitrate
 * choice lives in the "ad_on_off" preferences as int "bite", read when the view is created and
 * written by the choice dialog.
 */
package cn.bririrel.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtato.bitmap.FinalBitmap;
import cn.bririrel.MainApplication;
import cn.bririrel.activity.AdGetActivity;
import cn.bririrel.activity.BaseFragment;
import cn.bririrel.activity.main.MainActivityNew;
import cn.bririrel.activity.more.DownLoadMrgActivity;
import cn.bririrel.activity.more.MyCollectionActivity;
import cn.bririrel.db.DownloadDao;
import cn.bririrel.utils.GetFileSizeUtil;
import cn.bririrel.utils.StringTools;
import cn.bririrel.video.gkk.R;

import com.a.lib.JarLib;
import com.lemon.android.animation.LemonAnimationUtils;
import com.lemon.android.animation.LemonAnimationUtils.DoingAnimationListener;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

/**
 * 设置界面
 * 
 * @ClassName: SettingFragment
 */
public class SettingFragment extends BaseFragment {

	/**
	 * 计算缓存
	 */
	private static final int MSG_CAL_CACHE_MEMORY_SIZE = 1;

	/**
	 * 清除缓存
	 */
	private static final int MSG_CLEAR_CACHE_MEMORY_SIZE = 2;

	/**
	 * 缓存控件
	 */
	private TextView mCacheDisplayTextView;

	/**
	 * Shows the size of the gkkm3u8 folder; set once in initView and reset to "0M" after the
	 * videos are deleted.
	 */
	private TextView mVideoCacheDisplayTextView;

	/**
	 * Formatted size written by the worker threads in calCacheSize and showClearDiskDialog, and
	 * read by handler when their message arrives.
	 */
	private String mCacheSize;

	private String mVideoCacheSize;

	private View mContainer;
	/**
	 * The hosting activity, used as Context for dialogs, intents and preferences; every listener
	 * below relies on it.
	 */
	private Context that;
	private MainApplication mainApplication;
	/**
	 * Labels of the bitrate dialog; index 0 and 1 match the values stored under "bite".
	 */
	public static String mItems[] = { "标清", "超清" };

	private TextView mBiteTextView;
	private boolean isCheck[] = new boolean[2];
	/**
	 * Index preselected in the bitrate dialog; it mirrors the stored "bite" value and is updated
	 * whenever a choice is saved.
	 */
	int checked = 0;// 0标清， 1超清

	/**
	 * Created on the fragment's thread, so handleMessage runs there and may touch views; both
	 * messages just copy mCacheSize into the cache label.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case MSG_CAL_CACHE_MEMORY_SIZE:
				mCacheDisplayTextView.setText(mCacheSize);
				break;
			case MSG_CLEAR_CACHE_MEMORY_SIZE:

				mCacheDisplayTextView.setText(mCacheSize);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 计算缓存大小
	 */
	private void calCacheSize() {
		// Walking the folder can be slow, so the size is computed off the UI thread and handed
		// back through handler.
		Thread thread = new Thread() {
			public void run() {
				try {
					mCacheSize = GetFileSizeUtil.getInstance().FormetFileSize(
							GetFileSizeUtil.getInstance().getFileSize(
									new File("/sdcard/jsx/gkk/cache")));
					handler.sendEmptyMessage(MSG_CAL_CACHE_MEMORY_SIZE);
				} catch (Exception e) {
					// On failure no message is sent, so the label keeps whatever it showed before.
					mCacheSize = "";
				}

			};
		};
		thread.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContainer = inflater.inflate(R.layout.fragment_setting, container,
				false);
		// that and mainApplication are assigned before initView, initAction and initData run,
		// since all three use them.
		that = getActivity();
		mainApplication = (MainApplication) getActivity().getApplication();
		mainApplication.searchParmes();

		initView();
		initAction();
		initData();

		mBiteTextView = (TextView) mContainer.findViewById(R.id.tvBite);

		SharedPreferences bitePreferences = getActivity().getSharedPreferences(
				"ad_on_off", Context.MODE_PRIVATE);
		// Any stored value other than 0 is treated as 超清, so 0 gives 标清 and 1, or any other
		// number, gives 超清.
		if (bitePreferences.getInt("bite", 0) == 0) {
			checked = 0;
			isCheck[0] = true;
			isCheck[1] = false;
			mBiteTextView.setText("标清");
		} else {
			checked = 1;
			isCheck[1] = true;
			isCheck[0] = false;
			mBiteTextView.setText("超清");
		}

		return mContainer;
	}

	@Override
	protected void initView() {
		super.initView();

		LinearLayout llDownLoad = (LinearLayout) mContainer
				.findViewById(R.id.llDownLoad);
		if (StringTools.isEqualOne(mainApplication.isShowRemoveAd())) {
			llDownLoad.setVisibility(View.VISIBLE);
		} else {
			llDownLoad.setVisibility(View.VISIBLE);
		}
		llDownLoad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each row runs a click animation first and acts only in onDoingAnimationEnd.
				LemonAnimationUtils.doingClickAnimation(v,
						new DoingAnimationListener() {
							@Override
							public void onDoingAnimationEnd() {
								Intent downloadIntent = new Intent();
								downloadIntent.setClass(that,
										DownLoadMrgActivity.class);
								startActivity(downloadIntent);

							}
						});

			}
		});

		LinearLayout llRemoveAd = (LinearLayout) mContainer
				.findViewById(R.id.llRemoveAd);
		// The remove-ads row, like the video-cache row below, is shown only when
		// StringTools.isEqualOne holds for isShowRemoveAd; otherwise it is gone.
		if (StringTools.isEqualOne(mainApplication.isShowRemoveAd())) {
			llRemoveAd.setVisibility(View.VISIBLE);
		} else {
			llRemoveAd.setVisibility(View.GONE);
		}

		llRemoveAd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						Intent it = new Intent();
						it.setClass(that, AdGetActivity.class);
						startActivity(it);

					}
				});
			}
		});

		LinearLayout llCache = (LinearLayout) mContainer
				.findViewById(R.id.llCache);
		mCacheDisplayTextView = (TextView) mContainer
				.findViewById(R.id.tvCacheSize);
		llCache.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						showClearDiskDialog();

					}
				});
			}
		});

		LinearLayout llVideoCache = (LinearLayout) mContainer
				.findViewById(R.id.llVideoCache);
		mVideoCacheDisplayTextView = (TextView) mContainer
				.findViewById(R.id.tvVideoSize);

		// Stays "0M" if measuring the folder throws.
		String videoSizeStr = "0M";
		if (StringTools.isEqualOne(mainApplication.isShowRemoveAd())) {
			llVideoCache.setVisibility(View.VISIBLE);
		} else {
			llVideoCache.setVisibility(View.GONE);
		}

		try {
			// Unlike the image cache, this size is computed synchronously while the view is built.
			videoSizeStr = GetFileSizeUtil
					.getInstance()
					.FormetFileSize(
							GetFileSizeUtil.getInstance().getFileSize(
									new File(Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ "/gkkm3u8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		mVideoCacheDisplayTextView.setText(videoSizeStr);

		llVideoCache.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						showCleanVideosDialg();

					}
				});
			}
		});

		LinearLayout llSuggest = (LinearLayout) mContainer
				.findViewById(R.id.llSuggest);
		llSuggest.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						FeedbackAgent agent = new FeedbackAgent(that);
						agent.startFeedbackActivity();

					}
				});
			}
		});

		LinearLayout llCollect = (LinearLayout) mContainer
				.findViewById(R.id.llCollect);
		llCollect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						Intent intent = new Intent();
						intent.setClass(that, MyCollectionActivity.class);
						startActivity(intent);

					}
				});
			}
		});

		LinearLayout llExit = (LinearLayout) mContainer
				.findViewById(R.id.llExit);
		llExit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {
						// The progress dialog is dismissed in the listener for any returned
						// status; statuses other than 0 to 3 only dismiss it.
						final ProgressDialog pd = ProgressDialog.show(that,
								"等待", "检查更新中，请稍候..", true);
						// The listener is registered before forceUpdate so the result of this
						// check reaches it.
						UmengUpdateAgent
								.setUpdateListener(new UmengUpdateListener() {
									@Override
									public void onUpdateReturned(
											int updateStatus,
											UpdateResponse updateInfo) {
										pd.dismiss();
										switch (updateStatus) {
										case 0: // has update
											UmengUpdateAgent.showUpdateDialog(
													that, updateInfo);
											break;
										case 1: // has no update
											Toast.makeText(that, "没有更新",
													Toast.LENGTH_SHORT).show();
											break;
										case 2: // none wifi
											Toast.makeText(that,
													"没有wifi连接， 只在wifi下更新",
													Toast.LENGTH_SHORT).show();
											break;
										case 3: // time out
											Toast.makeText(that, "超时",
													Toast.LENGTH_SHORT).show();
											break;
										}
									}
								});
						UmengUpdateAgent.forceUpdate(that);

					}
				});
			}
		});

	}

	@Override
	protected void initAction() {
		super.initAction();

		LinearLayout llBite = (LinearLayout) mContainer
				.findViewById(R.id.llBite);
		llBite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				LemonAnimationUtils.doingClickAnimation(v,

				new DoingAnimationListener() {
					@Override
					public void onDoingAnimationEnd() {

						new AlertDialog.Builder(that)
								.setTitle("选择下载视频的码率")
								.setSingleChoiceItems(mItems, checked,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int item) {

												// Choosing 超清 (item 1) is blocked only when
												// MainActivityNew.isShowAd is true and totalScore is
												// below 60; for example a score of 59 with ads shown
												// opens the offers dialog and leaves the stored
												// choice unchanged, while 60 saves it.
												if (item == 1) {
													if (MainActivityNew.isShowAd
															&& MainActivityNew.totalScore < 60) {
														showOpenScoreDialog();

													} else {

														SharedPreferences spt = that
																.getSharedPreferences(
																		"ad_on_off",
																		Context.MODE_PRIVATE);

														// commit writes synchronously, so the value is
														// stored before the label changes.
														spt.edit()
																.putInt(
																		"bite",
																		1)
																.commit();
														checked = 1;
														isCheck[1] = true;
														isCheck[0] = false;
														mBiteTextView
																.setText("超清");
													}
												} else {
													SharedPreferences spt = that
															.getSharedPreferences(
																	"ad_on_off",
																	Context.MODE_PRIVATE);

													spt.edit()
															.putInt("bite",
																	0)
															.commit();
													checked = 0;
													isCheck[0] = true;
													isCheck[1] = false;
													mBiteTextView
															.setText("标清");
												}

												// The dialog closes after any choice, including a
												// blocked one.
												dialog.cancel();

											}
										}).show();

					}
				});
			}
		});

	}

	@Override
	protected void initData() {
		// calCacheSize returns at once; the label updates later through handler.
		super.initData();
		// 计算缓存大小
		calCacheSize();
	}

	/**
	 * 清除缓存对话框
	 */

	protected void showClearDiskDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(that);
		ab.setCancelable(false);
		ab.setTitle("清除缓冲确认").setMessage("确定清除应用缓存？(不会清空已缓存的视频)")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Thread thread = new Thread() {
							public void run() {
								try {
									FinalBitmap finalBitmap = FinalBitmap
											.create(that);
									// Exceptions while clearing are swallowed; the label is set to
									// "0M" either way.
									finalBitmap.clearDiskCache();
								} catch (Exception e) {
								}

								mCacheSize = "0M";
								handler.sendEmptyMessage(MSG_CLEAR_CACHE_MEMORY_SIZE);
							};
						};
						thread.start();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * 清除视频缓存对话框
	 */

	protected void showCleanVideosDialg() {
		AlertDialog.Builder ab = new AlertDialog.Builder(that);
		ab.setCancelable(false);
		ab.setTitle("清空确认？")
				.setMessage(
						"是否删除所有缓存的视频？这样会导致已下载的视频不能播放，该功能只在想重置软件时使用，请谨慎使用")
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					// The deletion runs from the negative button, which carries the 确定 label,
					// while the positive 取消 button does nothing.
					public void onClick(DialogInterface dialog, int which) {

						// 删除数据库的下载历史
						DownloadDao downloadDao = new DownloadDao(that);
						// Download records are removed first, then the files under gkkm3u8.
						downloadDao.deleteAll();
						downloadDao.close();

						File fileDeleteAll = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/gkkm3u8");
						delete(fileDeleteAll);
						// The label is set to "0M" directly rather than re-measured.
						mVideoCacheDisplayTextView.setText("0M");
					}

				}).show();
	}

	/**
	 * 删除一个文件，
	 * 
	 * @param file
	 */
	public void delete(File file) {
		// Deletes depth-first: a plain file is removed at once, a directory only after its
		// children; for gkkm3u8 holding a.ts and an empty folder x, a.ts is deleted, then x
		// through the empty check, then gkkm3u8 itself.
		if (file.isFile()) {
			file.delete();
			return;
		}

		// A path that is neither file nor directory, such as a missing one, is left alone.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles gives null when the directory cannot be listed; then only deleting the
			// directory itself is tried.
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
		}

	}

	/**
	 * 打开积分墙对话框
	 */

	protected void showOpenScoreDialog() {
		AlertDialog.Builder ab = new AlertDialog.Builder(that);
		ab.setCancelable(false);
		ab.setTitle("使用确认")
				.setMessage("您的金币不足60，无法不满足选择“超清”码率，\n换金币去")
				.setPositiveButton("后退", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).setNegativeButton("前进", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Only the 前进 button acts, opening the offers screen through JarLib with
						// the activity; 后退 just closes the dialog.
						JarLib.showOffers(that);
					}

				}).show();
	}
}
