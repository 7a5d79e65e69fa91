/*
 * Shows the device's images in a four-column grid so the user can pick one image to crop or
 * several to return, and hands the chosen paths back to the calling activity. onCreate asks
 * PhotoAlbumPresense to scan for images; its handler calls setAdapter, which lists the chosen
 * directory and starts bitmap loading, and a second handler builds the adapter once loading
 * reports back. Choosing another directory repeats that load into the same mBitmapList and
 * ImageLoader caches, which are cleared first. Selected paths live in mSelectMap; the finish
 * button returns them, and the preview popup can change them.
 */
package com.taltevia.photoalbum_camera.photoalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldanor.resloader.ReflectResource;
import com.taltevia.photoalbum_camera.common.SwitchConfig;
import com.taltevia.photoalbum_camera.crop.ImageCrop$PortPluginActivity;
import com.taltevia.photoalbum_camera.manager.MyActivityManager;
import com.taltevia.photoalbum_camera.photoalbum.adapter.PhotoAlbumAdapter;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFileInfo;
import com.taltevia.photoalbum_camera.photoalbum.bean.ImageFloderDir;
import com.taltevia.photoalbum_camera.photoalbum.util.ImageLoader;
import com.taltevia.photoalbum_camera.photoalbum.util.PhotoAlbumPresense;
import com.taltevia.photoalbum_camera.photoalbum.util.XGridLayoutManager;
import com.taltevia.photoalbum_camera.photoalbum.view.ListImageDirPopupWindow;
import com.taltevia.photoalbum_camera.photoalbum.view.PreviewPopupWindow;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.AutoLoadRecyclerView;
import com.taltevia.photoalbum_camera.photoalbum.view.widget.ListImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results go to the caller as code 2000 with one cropped path in single-select mode, or code 2002
 * with a path list in multi-select mode.
 */
public class PhotoAlbum$PortPluginActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mLoadingView;
    private AutoLoadRecyclerView mRecyclerView;

    private ImageView mIvBack;
    private TextView mTvDirName;
    private RelativeLayout mDirList;
    private TextView mTvPreview;
    private Button mBtnFinish;

    /**
     * Items built by PhotoAlbumPresense.loadImgList for the current directory; the adapter and the
     * preview-dismiss sync both read this same list.
     */
    private List<ImageFileInfo> mBitmapList;
    /**
     * File names in the current directory that pass the presense's image filter, used as
     * loadImgList's input.
     */
    private List<String> mImgList;

    private PhotoAlbumPresense mPhotoAlbumPresense;
    private ImageLoader mImageLoader;
    private PhotoAlbumAdapter mAlbumAdapter;
    private Handler mLoadBitmapHandler;
    ListImageDirPopupWindow mPopupWindow;

    /**
     * Name of the directory last shown, so picking the same directory again only closes the popup.
     */
    private String mLastLoadDirName;
    /**
     * Selection count reported by the adapter and shown on the preview label; it can be higher
     * than mSelectMap.size() after removals in the preview popup.
     */
    private int mPreviewNum;
    /**
     * Selected paths, stored with the path as both key and value so each path appears once;
     * created lazily by the first load handler and cleared on every directory switch.
     */
    private Map<String, String> mSelectMap;
    private ArrayList<String> mSelectArrays;
    /**
     * Both fields are overwritten in onCreate from the intent, so these defaults match the
     * intent-extra defaults of true and 3.
     */
    private boolean mIsSingleSelect = true;
    private int mSelectListMaxNum = 3;

    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏模式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //获取设置的布局文件
        View contentView = ReflectResource.getInstance(this).getLayoutView("mixsdk_activity_photoalbum");
        //设置view
        setContentView(contentView);

        //保存当前Activity到集合中
        MyActivityManager.getInstance().putActivity(getClass().getName(), this);

        //列表图片是否是单选
        mIsSingleSelect = getIntent().getBooleanExtra("request_pa_issingle_select",true);
        //多选状态下，选择数量的限制设置
        mSelectListMaxNum = getIntent().getIntExtra("request_pa_select_list_num",3);

        //bitmap列表
        mBitmapList = new ArrayList<>();
        //绑定加载图片列表的RecycleView
        mRecyclerView = (AutoLoadRecyclerView) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_recycleview");
        //加载进度条
        mLoadingView = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_rlay_loading");

        //返回按钮
        mIvBack = (ImageView) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_btn_back");
        //加载文件根目录(包含相册目录文件)名称
        mDirList = (RelativeLayout) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_ll_dir");
        //文件根目录名称的文本
        mTvDirName = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_tv_dir");
        //预览按钮
        mTvPreview = (TextView) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_btn_preview");
        //底部完成
        mBtnFinish = (Button) ReflectResource.getInstance(this).getWidgetView(contentView,"mixsdk_btn_ok");

        //相册列表显示的样式(布局样式为GridLayout，4列)
        mRecyclerView.setLayoutManager(new XGridLayoutManager(this,4));


        //图片加载器
        mImageLoader = new ImageLoader();
        // ImageLoader is given the loading overlay so it can control its visibility as well.
        mImageLoader.setLoadingView(mLoadingView);
        /**
         * 设置列表滑动时暂停加载图片的参数
         */
        mRecyclerView.setOnPauseListenerParams(mImageLoader,true,true);

        // Nothing earlier in onCreate sets mPhotoAlbumPresense, so this always creates a new one
        // here.
        if(mPhotoAlbumPresense==null)
            mPhotoAlbumPresense = new PhotoAlbumPresense();
        mLoadingView.setVisibility(View.VISIBLE);
        // The scan reports back through this handler on the main thread; the overlay stays visible
        // until the second handler in setAdapter hides it.
        mPhotoAlbumPresense.getImages(this, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                setAdapter();
            }
        });

        //返回
        mIvBack.setOnClickListener(this);
        //切换目录
        mDirList.setOnClickListener(this);
        //完成选择
        mBtnFinish.setOnClickListener(this);
        //预览图片，查看已选择的图片
        mTvPreview.setOnClickListener(this);
    }

    /**
     * Runs after the scan finishes: lists the directory chosen by the presense, installs the
     * handler that builds the adapter, then starts bitmap loading. If no directory was found, a
     * toast is shown, the overlay is hidden and loading never starts.
     */
    @SuppressLint("HandlerLeak")
    private void setAdapter() {
        try{
            //设置加载图片目录位置
            if(mPhotoAlbumPresense.getMaxImgDir()==null){
                Toast.makeText(PhotoAlbum$PortPluginActivity.this,"\u83b7\u53d6\u56fe\u7247\u76ee\u5f55\u5931\u8d25\uff01",Toast.LENGTH_SHORT).show();
                mLoadingView.setVisibility(View.GONE);
                return;
            }
            // If listing throws, the stack trace is printed and mImgList keeps its earlier value.
            List<String> imgList = Arrays.asList(mPhotoAlbumPresense.getMaxImgDir().list(mPhotoAlbumPresense.getFilterImage()));
            mImgList = new ArrayList<>(imgList);
        }catch (Exception e){
            e.printStackTrace();
        }

        //设置加载图片的handler
        mLoadBitmapHandler = new Handler(){
            // Runs when loadImgList signals the handler; a new adapter is built over mBitmapList
            // with the intent's select mode and limit.
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                mAlbumAdapter = new PhotoAlbumAdapter(PhotoAlbum$PortPluginActivity.this,mBitmapList,mIsSingleSelect,mSelectListMaxNum,mImageLoader);
                mRecyclerView.setAdapter(mAlbumAdapter);

                mLoadingView.setVisibility(View.GONE);
                // Recording the directory name lets onClick recognise a repeat selection of the
                // same directory.
                mLastLoadDirName = mPhotoAlbumPresense.getMaxImgDir().getName();
                mTvDirName.setText(mPhotoAlbumPresense.getMaxImgDir().getName());

                if(mSelectMap==null)
                    mSelectMap = new HashMap<>();
                mSelectMap.clear();

                // Single select opens the crop screen at once; multi select keeps mSelectMap and
                // the preview label in step with each toggle.
                mAlbumAdapter.setItemClickListener(new PhotoAlbumAdapter.ItemClickListener() {
                    @Override
                    public void itemSingleSelect(View v, int position, String imagePath) {
                        // Request code 1001 is matched in onActivityResult to forward the cropped
                        // path.
                        Intent intent = new Intent(PhotoAlbum$PortPluginActivity.this,ImageCrop$PortPluginActivity.class);
                        intent.putExtra("imagePhoto",imagePath);
                        startActivityForResult(intent,1001);
                    }

                    @Override
                    public void itemListSelect(String imagePath, boolean isSelect,  int selectNum) {
                        // The adapter supplies the count, so the label follows the adapter rather
                        // than mSelectMap.size().
                        mPreviewNum = selectNum;
                        mTvPreview.setText("\u9884\u89c8("+mPreviewNum+")");
                        if(isSelect) {
                            mSelectMap.put(imagePath,imagePath);
                        }else {
                            if(mSelectMap.containsKey(imagePath))
                                mSelectMap.remove(imagePath);
                        }
                    }

                    @Override
                    public void selectListIsFull() {
                        Toast.makeText(PhotoAlbum$PortPluginActivity.this,"\u5df2\u8fbe\u5230\u6700\u5927\u9009\u62e9\u6570\u91cf",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };
        // Uses the same directory as the listing above, so file names and the path agree.
        mPhotoAlbumPresense.loadImgList(mImgList,mBitmapList,mPhotoAlbumPresense.getMaxImgDir().getAbsolutePath(),mLoadBitmapHandler);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onClick(View v) {
        int id = v.getId();
        /**切换目录界面*/
        if(id==mDirList.getId()){
            // The popup and its folder list are built on the first click only; later clicks reuse
            // it, but the selection listener is set again each time.
            if(mPopupWindow==null)
                mPopupWindow = new ListImageDirPopupWindow(this,mPhotoAlbumPresense.getImageFloderDirs());
            mPopupWindow.showAtDropDownCenter(mDirList);
            mPopupWindow.setOnImageDirSelected(new ListImageDirPopupWindow.OnImageDirSelected() {
                @Override
                public void selected(ImageFloderDir folder) {
                    // Comparison is by folder name, so two different folders with the same name
                    // count as the current one.
                    if(mLastLoadDirName!=null&&mLastLoadDirName.equals(folder.getName())) {
                        mPopupWindow.dismiss();
                    }else {
                        mPopupWindow.dismiss();
                        //显示加载界面
                        mLoadingView.setVisibility(View.VISIBLE);

                        //清空缓存，重新加载新的目录
                        if(mSelectMap!=null)
                            mSelectMap.clear();
                        // Relisting runs in place of the startup listing; if it throws, mImgList
                        // is left cleared or unchanged.
                        final File file = new File(folder.getDir());
                        try{
                            if(mImgList!=null)
                                mImgList.clear();
                            List<String> imgList = Arrays.asList(file.list(mPhotoAlbumPresense.getFilterImage()));
                            mImgList = new ArrayList<>(imgList);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        //设置handler
                        mLoadBitmapHandler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Unlike setAdapter, this reuses the existing adapter, so
                                // mAlbumAdapter must already exist from the first load.
                                mAlbumAdapter.notifyDataSetChanged(mBitmapList);
                                mLoadingView.setVisibility(View.GONE);
                                mLastLoadDirName = file.getName();
                                mTvDirName.setText(file.getName());
                                // Selections were cleared for the new folder, so the counter and
                                // label reset to 0.
                                mPreviewNum = 0;
                                mTvPreview.setText("\u9884\u89c8(0)");
                            }
                        };
                        /**通知适配器清空列表，取消所有imageview图片，回收缓存后重新加载*/
                        mAlbumAdapter.notifyDataSetChanged(new ArrayList<ImageFileInfo>());
                        // Bitmaps are detached from their views before being recycled so no view
                        // keeps drawing a recycled bitmap.
                        for(ListImageView view : mImageLoader.getViewHashMap().values()){
                            if(view!=null)
                                view.setImageBitmap(null);
                        }
                        mImageLoader.getViewHashMap().clear();
                        // Recycling only bitmaps that are not already recycled avoids repeat calls
                        // on the same bitmap.
                        for(Bitmap bitmap : mImageLoader.getBitmapHashMap().values()){
                            if(bitmap!=null&&!bitmap.isRecycled()){
                                bitmap.recycle();
                            }
                        }
                        mImageLoader.getBitmapHashMap().clear();

                        // Reloads into the same mBitmapList using the folder path, which matches
                        // the File listed above.
                        mPhotoAlbumPresense.loadImgList(mImgList,mBitmapList,folder.getDir(),mLoadBitmapHandler);
                    }
                }
            });
        /**返回*/
        }else if(id==mIvBack.getId()){
            finish();
        }else if(id==mBtnFinish.getId()){
            // Map values are copied into a reusable list; with nothing selected an empty list is
            // still returned with code 2002.
            if(mSelectArrays==null)
                mSelectArrays = new ArrayList<>();
            mSelectArrays.clear();
            if(mSelectMap!=null) {
                for(String path : mSelectMap.values()) {
                    mSelectArrays.add(path);
                }
            }
            Intent intent = new Intent();
            intent.putExtra("extra_result_items_array",mSelectArrays);
            setResult(2002,intent);
            finish();
        }
        /**预览图片，查看已经选择的图片*/
        else if(id==mTvPreview.getId()&&mSelectMap!=null&&mSelectMap.size()!=0){
            // The preview opens only when at least one path is selected; the snapshot order
            // follows HashMap iteration, not the order of selection.
            if(mSelectArrays==null)
                mSelectArrays = new ArrayList<>();
            mSelectArrays.clear();
            for(String path : mSelectMap.values()) {
                mSelectArrays.add(path);
            }
            if(mSelectArrays!=null&&mSelectArrays.size()>0){
                PreviewPopupWindow previewPopupWindow = new PreviewPopupWindow(this,mSelectArrays);
                // Toggles in the preview edit mSelectMap directly; the grid is not updated until
                // the popup closes.
                previewPopupWindow.setOnImageSelectedStatus(new PreviewPopupWindow.OnImageSelectedStatus() {
                    @Override
                    public void selectedStatus(String imgPath, boolean isRemove) {
                        if(isRemove&&mSelectMap.containsKey(imgPath))
                            mSelectMap.remove(imgPath);
                        if(!isRemove&&!mSelectMap.containsKey(imgPath))
                            mSelectMap.put(imgPath,imgPath);
                    }
                });
                // Resets the shared SwitchConfig.mCanLoadImage flag, then resyncs the grid only
                // when the count dropped. Example: 3 selected, 1 removed in the preview, map size
                // 2, so mPreviewNum becomes 2 and every item is re-marked against the map.
                previewPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        SwitchConfig.mCanLoadImage = true;
                        // Re-adding paths in the preview without removing any leaves the count
                        // unchanged, so this branch is skipped.
                        if(mPreviewNum>mSelectMap.size()){
                            mPreviewNum = mSelectMap.size();
                            mTvPreview.setText("\u9884\u89c8("+mPreviewNum+")");

                            for(int i=0;i<mBitmapList.size();i++){
                                if(mSelectMap.containsKey(mBitmapList.get(i).getImgPath())){
                                    mBitmapList.get(i).setSelect(true);
                                }else
                                    mBitmapList.get(i).setSelect(false);
                            }
                            // Passing the new count lets the adapter update its own tally to match
                            // mSelectMap.
                            mAlbumAdapter.notifyDataSetChanged(mBitmapList,mPreviewNum);
                        }
                    }
                });
                previewPopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0,0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 2001 result from the crop screen is forwarded; the path is passed on under the
        // same extra key with result code 2000.
        if(requestCode==1001&&resultCode==2001){
            String imagePath = data.getStringExtra("extra_result_items");
            Intent intent = new Intent();
            intent.putExtra("extra_result_items",imagePath);
            setResult(2000,intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Each worker thread is stopped by clearing its SwitchConfig flag and then interrupting
        // it, and only if it is still alive.
        if(mPhotoAlbumPresense.getThreadLoadPath().isAlive()){
            SwitchConfig.mThreadLoadPathBoo = false;
            mPhotoAlbumPresense.getThreadLoadPath().interrupt();
        }
        if(mPhotoAlbumPresense.getThreadLoadBitmap().isAlive()){
            SwitchConfig.mThreadLoadBitmapBoo = false;
            mPhotoAlbumPresense.getThreadLoadBitmap().interrupt();
        }

        /**取消所有imageview图片，回收缓存的bitmap*/
        for(ListImageView view : mImageLoader.getViewHashMap().values()){
            // Same detach-then-recycle order as the folder switch, so views never hold recycled
            // bitmaps.
            if(view!=null)
                view.setImageBitmap(null);
        }
        mImageLoader.getViewHashMap().clear();
        for(Bitmap bitmap : mImageLoader.getBitmapHashMap().values()){
            if(bitmap!=null&&!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        mImageLoader.getBitmapHashMap().clear();
        if(mBitmapList!=null)
            mBitmapList.clear();
        System.gc();

        // The activity is removed from MyActivityManager, which it joined in onCreate, after
        // cleanup finishes.
        super.onDestroy();
        //取出当前Activity从集合中
        MyActivityManager.getInstance().removeActivity(getClass().getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode== KeyEvent.KEYCODE_BACK){
            // Back is swallowed while the loading overlay is visible, so the screen cannot be left
            // during a load; otherwise the default handling runs.
            if(mLoadingView.getVisibility()==View.VISIBLE){
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
