/*
 * Runs a feedback dialog where the user picks a question type, fills in title, content and
 * contact, and attaches up to three pictures taken with the camera or picked from a gallery.
 * Pictures are kept as files in the app's external pictures directory, and their paths are stored
 * per slot in imagePaths; imageIndex chooses the slot before the picker opens. On submit, the
 * filled slots are uploaded through an OSS uploader built from config that the presenter loads.
 * The presenter's submitFeedback runs only after every upload callback has reported back and none
 * has failed. The presenter then calls back into the view methods for toasts, progress and
 * success, and on success the cached pictures are deleted and the dialog closes.
 */
package com.belvaza.sdk.ui.screen.submitquestion;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.bumptech.glide.Glide;
import com.belvaza.sdk.base.BaseMvpDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.config.AppConfig;
import com.belvaza.sdk.model.OSSConfig;
import com.belvaza.sdk.service.OssUploader;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.PermissionTipsDialog;
import com.belvaza.sdk.tools.ResourceHolder;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitQuestionDialog extends BaseMvpDialogFragment<SubmitQuestionPresenterImpl> implements View.OnClickListener, SubmitQuestionContract.SubmitQuestionView {

    /**
     * Photo source popup with album, camera and cancel options; it is built on first use in
     * showImagePicker and reused after that.
     */
    private PopupWindow popupWindow;

    private ImageView backButton;
    private LinearLayout typeLayout;
    private LinearLayout typeSelectLayout;
    private TextView typeText;
    private TextView bugText;
    private TextView suggestionText;
    private TextView complainText;

    private TextView albumOption;
    private TextView cameraOption;
    private TextView cancelOption;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private RelativeLayout imageLayout1;
    private RelativeLayout imageLayout2;
    private RelativeLayout imageLayout3;
    private ImageView closeButton1;
    private ImageView closeButton2;
    private ImageView closeButton3;
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText contactEdit;
    private EditTextRelateButton submitButton;
    /**
     * Target file of the current pick. openCamera creates it before launching the camera and
     * onActivityResult reads it back, so only one pick can be in progress at a time.
     */
    private File photoFile;
    /**
     * Output location handed to the camera app: a FileProvider content Uri on newer releases, a
     * plain file Uri on older ones.
     */
    private Uri photoUri;
    /**
     * Maps slot index 0 to 2 to a local image path. An empty string marks a slot the user cleared,
     * and submitFeedback skips those.
     */
    private Map<Integer,String> imagePaths;
    /**
     * Stays null until the background thread started in onOssConfigLoaded has built it;
     * submitFeedback refuses to upload while it is null.
     */
    private OssUploader ossService;
    /**
     * Slot that the next picked picture goes into. The img1 to img3 clicks set it before the
     * picker is shown, and it is read again when the result arrives.
     */
    private int imageIndex;

    /**
     * Request codes matched in onActivityResult; they must differ so that camera and gallery
     * results are routed apart.
     */
    private final int cameraRequestCode=100;
    private final int galleryRequestCode=200;
    /**
     * Category values sent to the presenter with the feedback; selectedType starts as the bug
     * value.
     */
    private String typeBug="bug";
    private String typeSuggest="suggest";
    private String typeOther="other";
    private String selectedType=typeBug;
    /**
     * Taken from the OSS config and put in front of every object key; it is null until
     * onOssConfigLoaded has run.
     */
    private String ossPathPrefix;
    private String ossDirectory="feedback/";
    private LinearLayout contentLayout;
    private LinearLayout tab2Layout;
    private RelativeLayout rootLayout;
    private LoadingDialog loadingDialog;
    private PermissionTipsDialog permissionHelper;
    /**
     * Upload bookkeeping for one submit. finishedUploads counts callbacks against totalUploads,
     * uploadedUrls collects comma-terminated keys, and uploadFailed records any failure. The
     * upload callbacks update these fields while holding this dialog's lock.
     */
    int finishedUploads;
    int totalUploads;
    String uploadedUrls;
    boolean uploadFailed;
    String placeholderText;


    @Override
    public void onOssConfigLoaded(OSSConfig ossConfig) {
        // The prefix is stored on the calling thread, but the uploader is built on a new thread
        // and only lands in ossService when that thread finishes, so a submit right after the
        // config arrives can still find it null.
        ossPathPrefix = ossConfig.getPrefix();
        new Thread(){
            public void run() {
                // The STS server path from the config is appended to the app's base URL to form
                // the credentials endpoint.
                String ossBaseUrl= AppConfig.baseUrl+ossConfig.getStsServerUrl();
                ossService = createOssService(ossConfig.getEndpoint(), ossConfig.getBucket(), ossBaseUrl);
            }
        }.start();

    }

    @Override
    public void showOssError(String message) {

    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onSubmitSuccess() {
        // Local pictures are deleted only after the server has accepted the feedback, so a failed
        // submit keeps them for another try.
        clearPictureCache();
        ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.submitSuccess));
        dismissSafely();
    }

    @Override
    public void showProgress() {
        // Posting to the UI thread lets the presenter or upload callbacks call this from a
        // background thread; it requires the fragment to still be attached to an activity.
        Activity activity=getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show("");
            }
        });
    }

    @Override
    public void hideProgress() {
        Activity activity=getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showSubmitError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }


    @Override
    protected int getLayoutRes() {
        return ResourceHolder.LayoutRes.submitQuestionLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.info("onActivityResult  返回");
        // A cancelled pick returns another result code and changes nothing, so the slot keeps its
        // previous picture.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case cameraRequestCode: {
                    // Because of EXTRA_OUTPUT, the camera wrote straight into photoFile and no
                    // data Uri is read here; showSelectedImage decodes that file and records its
                    // path.
                    showSelectedImage();
                    break;
                }
                case galleryRequestCode: {
                   // The preview loads straight from the picked Uri, while a copy in the app's
                   // pictures directory gives the upload a plain file path. The slot's path is
                   // recorded only when that copy succeeds.
                   loadPreviewFromUri(data.getData());
                   photoFile = copyUriToFile(getActivity(),data.getData());
                    if (photoFile == null) {
                        break;
                    }

                    imagePaths.put(imageIndex,photoFile.getAbsolutePath());
                    LogUtil.info("照片地址  ："+photoFile.getAbsolutePath()+"             "+photoFile.exists());
                    break;
                }
            }
        }
    }

    /**
     * Glide loads the image asynchronously into the ImageView of the current slot and shows that
     * slot's close button; an index outside 0 to 2 changes nothing.
     */
    private void loadPreviewFromUri(Uri imageUri) {
        if (imageIndex == 0) {
            Glide.with(getActivity()).load(imageUri).into(image1);
            closeButton1.setVisibility(View.VISIBLE);
        } else if (imageIndex == 1) {
            Glide.with(getActivity()).load(imageUri).into(image2);
            closeButton2.setVisibility(View.VISIBLE);
        } else if (imageIndex == 2) {
            Glide.with(getActivity()).load(imageUri).into(image3);
            closeButton3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by resource name on every click and compared in turn; the first match
        // decides the action.
        int id = view.getId();
        if (id == getIdByName("imgBack")) {
            hideKeyboard();
            dismissSafely();
        } else if (id == getIdByName("layType")) {
            hideKeyboard();
            // Tapping the type row toggles the option list, and choosing any option hides the list
            // again.
            if (typeSelectLayout.getVisibility() == View.VISIBLE) {
                typeSelectLayout.setVisibility(View.GONE);
            } else {
                typeSelectLayout.setVisibility(View.VISIBLE);
            }
        } else if (id == getIdByName("tvBug")) {
            selectedType = typeBug;
            typeSelectLayout.setVisibility(View.GONE);
            typeText.setText(Functions.getResourceStr(ResourceHolder.StringRes.questionBug));
        } else if (id == getIdByName("tvComplain")) {
            // The complain option sends the "other" category value; there is no separate complain
            // value.
            selectedType = typeOther;
            typeSelectLayout.setVisibility(View.GONE);
            typeText.setText(Functions.getResourceStr(ResourceHolder.StringRes.questionComplain));
        } else if (id == getIdByName("tvSuggestion")) {
            selectedType = typeSuggest;
            typeSelectLayout.setVisibility(View.GONE);
            typeText.setText(Functions.getResourceStr(ResourceHolder.StringRes.questionSuggestion));
        } else if (id == getIdByName("img1")) {
            // The slot is stored before the picker opens because the popup, camera and gallery
            // results all act on whatever imageIndex holds when they complete.
            imageIndex = 0;
            showImagePicker();
        } else if (id == getIdByName("img2")) {
            imageIndex = 1;
            showImagePicker();
        } else if (id == getIdByName("img3")) {
            imageIndex = 2;
            showImagePicker();
        } else if (id == getIdByName("tvCancel")) {
            dismissPopup();
        } else if (id == getIdByName("tvAlbum")) {
            // The gallery is launched before the popup closes. The camera branch closes the popup
            // first because it may show the permission tips dialog next.
            openGallery();
            dismissPopup();
        } else if (id == getIdByName("tvCamera")) {
            dismissPopup();
            // Before Android 6.0 the camera permission is granted at install time, so the camera
            // opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
                if (cameraPermission == PackageManager.PERMISSION_DENIED) {
                    // The tips dialog explains the request first. Only onAllow starts the system
                    // permission request, and its code 123 is the one onRequestPermissionsResult
                    // checks.
                    permissionHelper.show(Functions.getResString(getContext(), "ys4funQuestionPermissionTips")
                            , new PermissionTipsDialog.TipsCallback() {
                                @Override
                                public void onReject() {
                                    LogUtil.debug("reject camera permission");
                                }

                                @Override
                                public void onAllow() {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 123);
                                }
                            });
                } else {
                    openCamera();
                }
            } else {
                openCamera();
            }
        } else if (id == getIdByName("btnSubmit")) {
            submitFeedback();
        } else if (id == getIdByName("imgClose1")) {
            // Clearing stores an empty path instead of removing the key; submitFeedback filters
            // empty paths out, so the slot is not uploaded. The local file remains until
            // clearPictureCache runs.
            imagePaths.put(0, "");
            closeButton1.setVisibility(View.GONE);
            image1.setImageDrawable(null);
        } else if (id == getIdByName("imgClose2")) {
            imagePaths.put(1, "");
            closeButton2.setVisibility(View.GONE);
            image2.setImageDrawable(null);
        } else if (id == getIdByName("imgClose3")) {
            imagePaths.put(2, "");
            closeButton3.setVisibility(View.GONE);
            image3.setImageDrawable(null);
        } else if (id == getIdByName("relRoot")) {
            hideKeyboard();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public void showImagePicker() {
        hideKeyboard();
        // The popup is inflated and wired once, with its three options sending clicks to this
        // dialog's onClick; every call, first or later, shows it at the bottom of the root view.
        if (popupWindow == null) {
            View photoView = LayoutInflater.from(getActivity()).inflate(ResourceHolder.LayoutRes.photoSelectLayout, null);
            albumOption = photoView.findViewById(ResourceHolder.IdRes.albumView);
            cameraOption = photoView.findViewById(ResourceHolder.IdRes.cameraView);
            cancelOption = photoView.findViewById(ResourceHolder.IdRes.cancelView);
            albumOption.setOnClickListener(this);
            cameraOption.setOnClickListener(this);
            cancelOption.setOnClickListener(this);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(photoView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColorResource(getActivity(), ResourceHolder.ColorRes.halfTransparent));
            popupWindow.setBackgroundDrawable(dw);
        }
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The file name holds the slot and the current millis, e.g. "BelvaZa_IMG_1_<millis>.jpg", so
     * repeated captures do not overwrite each other.
     */
    public void openCamera() {
        // getExternalFilesDir is app-specific storage and needs no storage permission from Android
        // 4.4 on. copyUriToFile and clearPictureCache use the same directory.
        String dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        LogUtil.info("照片目录：" + dir);
        File imageFileDir = new File(dir);
        photoFile = new File(imageFileDir, "BelvaZa_IMG_" + imageIndex+"_" + System.currentTimeMillis() + ".jpg");
        if (android.os.Build.VERSION.SDK_INT > 23) {
            photoUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".ys4funfileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        //intent 调用系统照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera app writes the full-size picture to photoUri instead
        // of returning it in the result data, which is why onActivityResult reads photoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Offers the document picker (GET_CONTENT) as the chooser's main target and adds the media
     * PICK intent as an extra entry; either one returns the picked image's Uri as the result data,
     * which onActivityResult handles under galleryRequestCode.
     */
    private void openGallery(){
        // 使用 Intent.ACTION_GET_CONTENT 来选择图片
        Intent getImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getImageIntent.setType("image/*");

        // 使用 Intent.ACTION_PICK 来选择图片
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImageIntent.setType("image/*");

        // 创建 Intent Chooser
        Intent chooserIntent = Intent.createChooser(getImageIntent, "Select Image");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickImageIntent });

        startActivityForResult(chooserIntent, galleryRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request made from onClick uses code 123.
        if (requestCode == 123) {
            boolean allow = true;
            // A single denied entry is enough to keep the camera closed.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    allow = false;
                }
            }
            if (allow) {
                openCamera();
            }
        }
    }

    public void dismissPopup() {
        // Does nothing when the popup was never built or is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied on every start, after super.onStart has shown the dialog, so the window size
        // matches the current orientation; onOrientationChanged applies it again on rotation.
        int orientation = getResources().getConfiguration().orientation;
        applyOrientation(orientation);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        applyOrientation(orientation);
    }

    @Override
    protected void initView() {
        imagePaths = new HashMap<>();
        loadingDialog=new LoadingDialog(getActivity());
        // The OSS config is requested right away so the uploader is usually ready by the time the
        // user submits, and files left in the pictures directory by an earlier session are
        // deleted.
        presenter.fetchOssConfig(true);
        clearPictureCache();
    }

    @Override
    protected void initData() {
        contentLayout = rootView.findViewById(getIdByName("layRoot"));
        tab2Layout = rootView.findViewById(getIdByName("layTab2"));
        rootLayout = rootView.findViewById(getIdByName("relRoot"));
        backButton = rootView.findViewById(getIdByName("imgBack"));
        typeLayout = rootView.findViewById(getIdByName("layType"));
        typeSelectLayout = rootView.findViewById(getIdByName("laySelect"));
        typeText = rootView.findViewById(getIdByName("tvType"));
        bugText = rootView.findViewById(getIdByName("tvBug"));
        suggestionText = rootView.findViewById(getIdByName("tvSuggestion"));
        complainText = rootView.findViewById(getIdByName("tvComplain"));
        image1 = rootView.findViewById(getIdByName("img1"));
        image2 = rootView.findViewById(getIdByName("img2"));
        image3 = rootView.findViewById(getIdByName("img3"));
        imageLayout1 = rootView.findViewById(getIdByName("rel1"));
        imageLayout2 = rootView.findViewById(getIdByName("rel2"));
        imageLayout3 = rootView.findViewById(getIdByName("rel3"));
        closeButton1 = rootView.findViewById(getIdByName("imgClose1"));
        closeButton2 = rootView.findViewById(getIdByName("imgClose2"));
        closeButton3 = rootView.findViewById(getIdByName("imgClose3"));
        titleEdit = rootView.findViewById(getIdByName("etTitle"));
        contentEdit = rootView.findViewById(getIdByName("etContent"));
        contactEdit = rootView.findViewById(getIdByName("etContact"));
        submitButton = rootView.findViewById(getIdByName("btnSubmit"));
        submitButton.addWatchedView(titleEdit).addWatchedView(contentEdit).addWatchedView(contactEdit);
        permissionHelper = new PermissionTipsDialog(getActivity());
    }

    @Override
    protected void initListener() {
        // Every listener is this dialog, so onClick dispatches by view id; the popup's options are
        // wired separately in showImagePicker.
        rootLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        bugText.setOnClickListener(this);
        complainText.setOnClickListener(this);
        suggestionText.setOnClickListener(this);
        image1.setOnClickListener(this);
        image2.setOnClickListener(this);
        image3.setOnClickListener(this);
        closeButton1.setOnClickListener(this);
        closeButton2.setOnClickListener(this);
        closeButton3.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected SubmitQuestionPresenterImpl createPresenter() {
        return new SubmitQuestionPresenterImpl();
    }

    private void applyOrientation(int orientation) {
        Dialog dialog = getDialog();
        // Without a dialog window there is nothing to size, so nothing changes.
        if (dialog != null) {
            // Landscape gives a 515 dp wide window with the two content parts side by side and 15
            // dp between them. Portrait gives a 300 dp wide window with the parts stacked and a 10
            // dp gap. Any other orientation value leaves the layout unchanged.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams params;
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 515), ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The cast requires tab2Layout's parent to be a LinearLayout. Each branch moves
                // the gap to the side where the two parts meet and zeroes the other margin.
                params = (LinearLayout.LayoutParams) tab2Layout.getLayoutParams();
                params.topMargin = 0;
                params.leftMargin = Functions.dip2px(getContext(), 15);
                tab2Layout.setLayoutParams(params);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params;
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
                contentLayout.setOrientation(LinearLayout.VERTICAL);
                params = (LinearLayout.LayoutParams) tab2Layout.getLayoutParams();
                params.topMargin = Functions.dip2px(getContext(), 10);
                params.leftMargin = 0;
                tab2Layout.setLayoutParams(params);
            }
        }
    }


    public Bitmap decodeSampledBitmap(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills in the image dimensions and allocates no pixels; the second
        // decode loads pixels at the chosen sample size.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, image1.getWidth(), image1.getHeight());
        Log.d("ImageHeight", String.valueOf(options.outHeight));
        Log.d("ImageWidth", String.valueOf(options.outWidth));
        Log.d("Height", String.valueOf(image1.getWidth()));
        Log.d("Width", String.valueOf(image1.getWidth()));
        Log.d("SampleSize", String.valueOf(options.inSampleSize));

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a power-of-two downsampling factor, so the decoded image is still at least as large
     * as the requested size in both directions.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits the requested size gets 1, meaning it is decoded at full
        // size.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public File copyUriToFile(Context context, Uri uri) {
        // Copies are written to the same directory that clearPictureCache empties.
        File imageFileDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());


        // 打开 Uri 对应的文件描述符
        ParcelFileDescriptor pfd = null;
        try {
            // Reading through a file descriptor works for content Uris that have no file path the
            // app can open; if the source cannot be opened, null is returned and onActivityResult
            // records no path.
            pfd = getContext().getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        // 创建目标文件
        if(!imageFileDir.exists()){
            imageFileDir.mkdir();
        }
        // The file is named after the current time, to the second, plus ".jpg".
        File destinationFile = new File(imageFileDir,currentTimestamp()+".jpg");

        try {
            // 将源文件内容拷贝到目标文件
            FileOutputStream out = new FileOutputStream(destinationFile);
            FileInputStream in = new FileInputStream(pfd.getFileDescriptor());
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int len;
            while(-1 != (len = in.read(buffer))){
                out.write(buffer, 0, len);
            }
            // 关闭文件流
            in.close();
            pfd.close();

            out.flush();
            out.close();
            return destinationFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showSelectedImage() {
        // image1's laid-out size is used as the target for whichever slot is being filled.
        int imageViewWidth = image1.getWidth();
        int imageViewHeight = image1.getHeight();
        LogUtil.info("控件宽： "+imageViewWidth+"     高："+imageViewHeight);
        // 小缩略图
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoFile.getAbsolutePath(), bmpFactoryOptions);
        int imageWidth = bmpFactoryOptions.outWidth;
        int imageHeight = bmpFactoryOptions.outHeight;

        LogUtil.info("图片宽： "+imageWidth+"     高："+imageHeight);

        // Example: a 4000 by 3000 photo for a 200 by 200 view gives 20 and 15, so scale is 15.
        // BitmapFactory rounds a sample size down to a power of two and decodes at 1/8, giving 500
        // by 375. A photo smaller than the view gives 0, which the decoder treats as 1.
        int widthScale = imageWidth / imageViewWidth;
        int heightScale = imageHeight / imageViewHeight;
        int scale = Math.min(widthScale, heightScale);
        LogUtil.info("比例： "+scale);
        bmpFactoryOptions.inJustDecodeBounds = false;
        bmpFactoryOptions.inSampleSize = scale;
        bmpFactoryOptions.inPurgeable = true;
        String imagePath = photoFile.getAbsolutePath();
        Bitmap imgMap = BitmapFactory.decodeFile(imagePath, bmpFactoryOptions);

        LogUtil.info("占用大小："+imgMap.getByteCount());
        if (imageIndex == 0) {
            image1.setImageBitmap(imgMap);
            closeButton1.setVisibility(View.VISIBLE);
        } else if (imageIndex == 1) {
            image2.setImageBitmap(imgMap);
            closeButton2.setVisibility(View.VISIBLE);
        } else if (imageIndex == 2) {
            image3.setImageBitmap(imgMap);
            closeButton3.setVisibility(View.VISIBLE);
        }
        // The camera file becomes this slot's upload path; the gallery branch records its copied
        // file instead.
        imagePaths.put(imageIndex, imagePath);
    }

    private String currentTimestamp(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        return dateFormat.format(System.currentTimeMillis());

    }


    /**
     * These two checks recognise document Uris from the system media and downloads providers by
     * their authority, which decides how getFilePathFromUri looks up a path.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Reads the DATA column of the first matching row; returns null when there is no cursor, no
     * row, or the query throws.
     */
    private String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String imagePath = null;
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                imagePath = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * Turns a picked Uri into a file path by its kind: document Uris go through the media or
     * downloads provider, other content Uris are queried directly, file Uris use their own path,
     * and anything else gives null.
     */
    private String getFilePathFromUri(Context context, Uri uri) {
        String imagePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // Media document ids have the form "type:number", for example "image:57", and the
                // part after the colon is the row _ID in the external images table.
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = { id };
                imagePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A downloads document id is parsed as a number and appended to the public
                // downloads Uri; a non-numeric id throws NumberFormatException.
                imagePath = queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)), null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    private void submitFeedback() {
        // The counters are reset for each submit because the callbacks of an earlier submit used
        // the same fields.
        uploadFailed = false;
        finishedUploads = 0;

        List<String> filteredImagePaths = new ArrayList<>();
        // Paths come out in HashMap order, which is not guaranteed to be slot order, and this
        // order decides each picture's index in its object key.
        for (String imagePath : imagePaths.values()) {
            if (!TextUtils.isEmpty(imagePath)) {
                filteredImagePaths.add(imagePath);
            }
        }

        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String contact = contactEdit.getText().toString();

        // When no non-empty path exists, the feedback goes straight to the presenter with an empty
        // image string and nothing is uploaded.
        if (imagePaths.isEmpty() || filteredImagePaths.size() == 0) {
            presenter.submitFeedback(title, selectedType, content, contact, "");
        } else {
            // totalUploads is set before any upload starts so that checkUploadComplete compares
            // against the final count.
            totalUploads = filteredImagePaths.size();
            uploadedUrls = "";

            // Without an uploader, the config is requested again and this submit stops with a
            // failure toast; the user has to tap submit again after the config has loaded.
            if(ossService == null){
                presenter.fetchOssConfig(false);
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgFailure));
                return;
            }
            // The progress dialog stays up until checkUploadComplete hides it after the last
            // callback.
            loadingDialog.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgTips));
            int picture = 0;
            for (String imagePath : filteredImagePaths) {
                LogUtil.info("提交阿里OSS 图片地址:" + imagePath);

                // Object key is prefix + "feedback/" + userId + "_" + millis + "_" + picture index + ".jpg".
                // For example, prefix "p/" and user 42 give "p/feedback/42_<millis>_0.jpg".
                String objectKey = ossPathPrefix+ossDirectory +AccountManager.getInstance().getCurrentUser().getUserId()+ "_" + System.currentTimeMillis() + "_" + picture++ + ".jpg";

                ossService.uploadFile(objectKey, imagePath,new BelvaZaCallBack() {
                    @Override
                    public void onFailure(int code, String errorMessage) {
                        // A failure still counts as finished, so completion is reached even when
                        // some uploads fail. The uploads end on the client's own threads, together.
                        synchronized (SubmitQuestionDialog.this) {
                            finishedUploads++;
                            uploadFailed = true;
                            checkUploadComplete();
                        }
                    }

                    @Override
                    public void onSuccess(Object objectKey) {
                        // Uses the same lock as onFailure, so the count and the key list change
                        // together. Each key returned to the callback gets a trailing comma; two
                        // uploads give "a,b,".
                        synchronized (SubmitQuestionDialog.this) {
                            finishedUploads++;
                            uploadedUrls += objectKey.toString() + ",";
                            checkUploadComplete();
                        }
                    }
                });
            }
        }
    }



    private void checkUploadComplete() {
        // Only the callback that brings the count up to the total acts here; earlier callbacks
        // return without effect.
        if (finishedUploads == totalUploads) {
            hideProgress();
            // One failed picture blocks the whole submit. The user sees the failure toast and can
            // tap submit again, which uploads every picture again.
            if (uploadFailed) {
                ToastUtils.show(Functions.getResourceStr(ResourceHolder.StringRes.uploadImgFailure));
            } else {
                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                String contact = contactEdit.getText().toString();
                // drop the trailing comma
                String imageUrls = uploadedUrls.substring(0, uploadedUrls.length() - 1);
                LogUtil.info("图片url: " + imageUrls);
                presenter.submitFeedback(title, selectedType, content, contact,imageUrls);
            }
        }
    }


    public OssUploader createOssService(String endpoint,String bucket,String baseUrl){
        // The credentials provider gets STS credentials for signing requests from the endpoint at
        // baseUrl.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(baseUrl);
        ClientConfiguration configuration = new ClientConfiguration();
        // Uses 15-second connection and socket timeouts, at most 5 concurrent requests and up to 2
        // retries for a failed request.
        configuration.setConnectionTimeout(15 * 1000);
        configuration.setSocketTimeout(15 * 1000);
        configuration.setMaxConcurrentRequest(5);
        configuration.setMaxErrorRetry(2);

        //初始化OSSClient
        OSSClient oss = new OSSClient(getActivity(), endpoint, credentialProvider, configuration);


        OSSLog.enableLog();

        return new OssUploader(oss,bucket);

    }

    private void clearPictureCache() {
        // This directory holds both camera captures and gallery copies, so every local picture
        // attached so far is removed; it runs during view setup and after a successful submit.
        File imageFileDir = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath());
        if (imageFileDir.exists()) {
            File[] files = imageFileDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        }
    }

}
