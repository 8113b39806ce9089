/*
 * Runs the caricature editor. A pager of categories loads asset items, and the first item that
 * matches the chosen category becomes the caricature whose face slots are filled with saved faces
 * from the device. Saved faces sit in two gender folders under a hidden faces directory. The
 * gallery flow adds to them: it detects a face in a picked photo, crops it, asks for its gender
 * and writes a PNG plus a JSON of eye and nose points. Drawing is chained through async callbacks
 * that share count, hashMap and the static flags isAutomatic and facePosition, so each callback
 * relies on state the previous one set. A separate text panel styles a TextView whose snapshot is
 * added to the picture as a sticker.
 */
package com.as.caricature.cartoon;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.as.caricature.cartoon.sticker.text.ColorAdapter;
import com.astuetz.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.codelib.CGGallery;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CaricatureActivity extends AppCompatActivity implements LoadAssetsCallback,LoadCaricatureCallback,LoadFaceLandmarksCallback,FacesFromDeviceListener,CaricatureDrawTaskCallback {

    /**
     * Filled by screenDimensions in onCreate before initTextLayout runs, because the shadow
     * gradient's width and the gallery photo loading both read it.
     */
    public static int SCREEN_WIDTH;
    RecyclerView colorRecycler;
    String[] colorList;
    RecyclerView fontRecycler;
    SeekBar blurseekbar;
    SeekBar xoffset;
    SeekBar yoffset ;
    RelativeLayout addTextLayout;
    /**
     * Preference key that holds true once the user ticks the checkbox in the face orientation
     * dialog; openGallery then skips the dialog and opens the gallery directly.
     */
    private static final String NEVER_SHOW_FACE_ORIENTATION_DIALOG = "show_face_dialog";
    /**
     * Request codes that onActivityResult uses to tell the result screen apart from the image
     * picker.
     */
    private static final int RESULT_SCREEN_CALLBACK = 12343;

    private static final int SELECT_IMAGE = 121;
    public static int SCREEN_HEIGHT;

    private PagerSlidingTabStrip tabs;
    CaricatureImageView caricatureImageView;
    private RecyclerView horizontal_recycler_view;
    ArrayList<CaricatureItem> caricatureList = new ArrayList<CaricatureItem>();
    ArrayList<String> arrMaleFace = new ArrayList<String>();
    ArrayList<String> arrFemaleFace = new ArrayList<String>();
    HorizontalAdapter horizontalAdapter;
    private FaceListAdapter faceListAdapter;
    String categories[];
    public String assetType = "cartoon";
    /**
     * Lets only the first loaded item of the current category start a caricature load. It is
     * cleared in onAssetItemLoaded and not set back anywhere in this class.
     */
    private boolean firstTime=true;
    /**
     * Index of the caricature face slot being drawn. In automatic mode it counts down from the
     * last slot to 0, and it is also the key under which setCariFaceInfo stores each slot's
     * result.
     */
    int count=0;
    /**
     * Per-slot draw results keyed by count. It is cleared at the start of each caricature and
     * handed to the image view both before and after drawing.
     */
    HashMap<Integer,CariFaceInfo> hashMap = new HashMap<Integer,CariFaceInfo>();
    /**
     * Margin in pixels added around a detected face when it is cropped in cropFaces.
     */
    public static final int offset = 10;
    FaceDetector detector;
    File facesFile;
    /**
     * Raised only while the done button captures the view's bitmap, and lowered right after the
     * result screen is started.
     */
    public static boolean saveImage;
    public static int clickedIndex=0;
    private EditText editText;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String [] fontList;
    FrameLayout frameLayout;
    View faceListView;
    String text;
    Typeface typeface;
    int fontColor;
    /**
     * Text panel defaults: shadow colour, blur radius, shadow offsets in pixels, text colour and
     * text size, which the seek bars later change.
     */
    int shadowColorValue = Color.BLACK;
    int blur = 10;
    float shadowX = 5f,shadowY = 5f;
    int textColor = Color.BLACK;
    int fontSize = 70;
    private boolean maleFacesLoaded;
    private boolean femaleFacesLoaded;
    /**
     * Index of the saved face to use next, where -1 means none chosen. faceOnPath sets it to the
     * newest entry, and loadCaricature clamps it to the list it reads.
     */
    static int facePosition =-1;
    private PagerSlidingTabStrip gender_tabs;
    private ViewPager viewPager,gender_viewPager;
    private RecyclerView gender_recyclerView;
    ViewPagerAdapter viewPagerAdapter;
    private RelativeLayout rootLayout;
    private TextView customTextView;
    TextView no_internet;
    ProgressBar progressBar;
    /**
     * True while the chain draws every slot on its own. A gallery pick sets it false, so the next
     * draw fills only the touched slot.
     */
    public static boolean isAutomatic = true;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caricature_activity);
        // The editor is kept for the activity's life and is used only to store the orientation
        // dialog choice.
        pref = getSharedPreferences(getString(R.string.shared_pref_name), Context.MODE_PRIVATE);
        editor = pref.edit();
        clickedIndex = 0;
        // The category name from the launching intent is lowercased here and later compared
        // case-insensitively with the category array, so "Cartoon" and "cartoon" pick the same
        // tab.
        String type = getIntent().getStringExtra("selectedCategory");
        if(type!=null)
            assetType = type.toLowerCase();
        // Saved faces live under this hidden folder. loadFaces and askGenderDialog both add "/."
        // plus the lowercase gender, so the male folder is ".faces/.male".
        String mFacesPath = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_folder) + "/.faces";

        facesFile = new File(mFacesPath);
        if (!facesFile.exists()) {
            facesFile.mkdirs();
        }

        // The detector must exist before any gallery result arrives. Screen size must be known
        // before initTextLayout builds the shadow gradient and before gallery photos are loaded.
        initFaceDetection();
        screenDimensions();
        caricatureImageView = (CaricatureImageView)findViewById(R.id.imgView);
        caricatureImageView.setCallback(this);
        horizontal_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        rootLayout = (RelativeLayout)findViewById(R.id.root);

        // Inflated without a parent and kept hidden. initFaceListView later moves its frame into
        // the root layout once both gender lists have loaded.
        faceListView = LayoutInflater.from(this).inflate(R.layout.cropped_face_list, null);
        faceListView.setVisibility(View.GONE);
        findViewById(R.id.done).setOnClickListener(clickListener);
        findViewById(R.id.galleryBtn).setOnClickListener(clickListener);
        no_internet = (TextView)findViewById(R.id.no_internet);
        no_internet.setOnClickListener(clickListener);
        findViewById(R.id.home).setOnClickListener(clickListener);
        findViewById(R.id.help).setOnClickListener(clickListener);
        findViewById(R.id.textBtn).setOnClickListener(clickListener);
        findViewById(R.id.edit_done).setOnClickListener(clickListener);
        addTextLayout = (RelativeLayout)findViewById(R.id.text_layout);
        customTextView = (TextView)findViewById(R.id.customTextview);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        horizontalAdapter = new HorizontalAdapter(caricatureList,this,500);
        horizontalAdapter.setCurrentCategory(assetType);
        horizontal_recycler_view.setAdapter(horizontalAdapter);
        initTextLayout();
        // Tab titles come from the categories array, and onPageSelected uses the same array
        // through the pager adapter to pick assetType.
        categories = loadCategories();
        viewPager  = (ViewPager) findViewById(R.id.view_pager);
        viewPagerAdapter = new ViewPagerAdapter(this,getSupportFragmentManager(),horizontalAdapter,categories);
        viewPager.setAdapter(viewPagerAdapter);

        tabs  = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setTextColor(Color.parseColor("#a9a9a9"));
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        final float px = 15f * metrics.density;
        tabs.setTextSize((int)px);
        tabs.setViewPager(viewPager);
        // Finds the tab index of assetType. When nothing matches, the loop runs to the end and i
        // is left at the last index.
        int i = -1;
        for(String str : categories )
        {
            i++;
            if(str.equalsIgnoreCase(assetType)) {
                break;
            }
        }
        // The pager is first moved to a page other than i while no listener is attached. Setting i
        // after the listener is added then fires onPageSelected, which starts the asset load.
        // Example with four tabs and i = 3: the pager first goes to 0, then to 3.
        if(i==categories.length-1)
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(categories.length-1);
        viewPager.setOnPageChangeListener(viewpagerScrollListener);

        viewPager.setCurrentItem(i);

        // Both gender folders are read in parallel on the thread pool. Each reports through
        // faceOnPath and facesLoaded, and the face list view is built only once both have
        // finished.
        loadFaces(mFacesPath, "Male");
        loadFaces(mFacesPath, "Female");
    }

    private void initTextLayout() {
       // Fills fontList from the fonts asset folder, which the font adapter below receives.
       listAssetFiles("fonts");
        colorRecycler = (RecyclerView) findViewById(R.id.color_recycler);
        fontRecycler = (RecyclerView) findViewById(R.id.font_recycler_view);

        colorList = getResources().getStringArray(R.array.color_list);

        com.as.caricature.cartoon.sticker.text.HorizontalAdapter fontAdapter = new com.as.caricature.cartoon.sticker.text.HorizontalAdapter(fontList,this,customTextView);
        ColorAdapter colorAdapter = new ColorAdapter(colorList,this,customTextView);
        colorRecycler.setAdapter(colorAdapter);
        fontRecycler.setAdapter(fontAdapter);

        SeekBar shadowColor  = (SeekBar)findViewById(R.id.shadowSeek);
        // The gradient spans the shadow bar's expected width: four fifths of the screen minus 80
        // pixels. Its eight stops follow the same black, blue, green, cyan, red, magenta, yellow,
        // white order that shadowSeekProgressChange decodes, so the bar's colour matches the
        // chosen shadow.
        LinearGradient gradient = new LinearGradient(0.f, 0.f, (((float) SCREEN_WIDTH / 5 * 4)-80), 0.f, new int[]{0xFF000000, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF0000, 0xFFFF00FF, 0xFFFFFF00, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP);
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(gradient);
        customTextView.setTextSize(fontSize);
        shadowColor.setProgressDrawable(shape);
        shadowColor.setProgress(0);
        // 1791 steps, that is seven segments of 256 minus one, so the top value 1791 maps to white
        // in shadowSeekProgressChange.
        shadowColor.setMax(1280 + 256 + 255);
        shadowColor.setOnSeekBarChangeListener(seekBarChangeListener);
        blurseekbar = (SeekBar)findViewById(R.id.blurseek);
        // These starting values are set before the listeners are attached, so they do not call
        // onProgressChanged.
        blurseekbar.setProgress(blur);
        blurseekbar.setOnSeekBarChangeListener(seekBarChangeListener);
        xoffset = (SeekBar)findViewById(R.id.xoffsetseek);
        xoffset.setOnSeekBarChangeListener(seekBarChangeListener);
        yoffset = (SeekBar)findViewById(R.id.yoffsetseek);
        yoffset.setOnSeekBarChangeListener(seekBarChangeListener);
        SeekBar fontSeek = (SeekBar)findViewById(R.id.font_size);
        fontSeek.setProgress(fontSize);
        fontSeek.setOnSeekBarChangeListener(seekBarChangeListener);

        customTextView.setTextColor(textColor);

         editText =(EditText)findViewById(R.id.editTextView);
         // Each edit is copied into customTextView straight away, so the preview and the later
         // sticker snapshot always show the current text.
         editText.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 customTextView.setText(s.toString());
             }
             @Override
             public void afterTextChanged(Editable s) {
             }
         });
    }


    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each seek bar shares this listener and is told apart by view id. The shadow is
            // rebuilt from all four shadow fields, so changing one keeps the others.
            switch (seekBar.getId())
            {
                case R.id.shadowSeek:

                    // Only user drags change the colour, so the programmatic setProgress(0) in
                    // initTextLayout does not reset the shadow.
                    if(fromUser)
                        shadowSeekProgressChange(progress);
                    break;
                case R.id.blurseek:
                    // The seek value is quartered to give the blur radius. Example: progress 40
                    // gives radius 10.
                    blur = progress/4;
                    customTextView.setShadowLayer(blur, shadowX, shadowY, shadowColorValue);
                    break;
                case R.id.font_size:
                    customTextView.setTextSize(progress);
                    break;
                case R.id.xoffsetseek:
                    shadowX = progress;
                    customTextView.setShadowLayer(blur, shadowX, shadowY, shadowColorValue);
                    break;
                case R.id.yoffsetseek:
                    shadowY = progress;
                    customTextView.setShadowLayer(blur, shadowX, shadowY, shadowColorValue);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Maps the 0–1791 bar position to a colour in 256-step segments that blend between gradient
     * stops. Example: progress 300 falls in the second segment, giving g = 44 and b = 211 (a
     * blue-green). Progress 1791 gives r = g = b = 255. The colour is stored in fontColor and
     * shadowColorValue and applied only as the shadow.
     */
    private void shadowSeekProgressChange(int progress) {
        int r = 0;
        int g = 0;
        int b = 0;
        if (progress < 256) {
            b = progress;
        } else if (progress < 512) {
            g = progress % 256;
            b = 255 - progress % 256;
        } else if (progress < 768) {
            g = 255;
            b = progress % 256;
        } else if (progress < 1024) {
            r = progress % 256;
            g = 255 - progress % 256;
            b = 255 - progress % 256;
        } else if (progress < 1280) {
            r = 255;
            g = 0;
            b = progress % 256;
        } else if (progress < 1536) {
            r = 255;
            g = progress % 256;
            b = 255 - progress % 256;

        } else if (progress < 1792) {
            r = 255;
            g = 255;
            b = progress % 256;
        }

        fontColor = Color.argb(255, r, g, b);
        shadowColorValue = fontColor;
        customTextView.setShadowLayer(blur, shadowX, shadowY, shadowColorValue);
    }

    private void listAssetFiles(String path)  {
        try {
            // If listing fails, fontList stays null and the font adapter receives null.
            fontList = getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFaces(String mFacesPath, String gender) {
        // The folder is the faces path plus "/." and the lowercase gender, for example
        // ".faces/.female". This is the same folder askGenderDialog writes new faces into.
        new LoadFacesAsync(this, this, mFacesPath + "/." + gender.toLowerCase(), gender).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public String[] loadCategories() {
        return getResources().getStringArray(R.array.categories);

    }

    /**
     * Shows the cropped face and a gender choice. On a valid choice it writes the PNG and its
     * landmark JSON into that gender's folder, and writeJsonToFile then starts drawing it.
     */
    void askGenderDialog(final Bitmap faceBmp, final String fileName,
                         final com.google.android.gms.vision.face.Face face, final int left, final int top) {
        final View mview = LayoutInflater.from(this).inflate(R.layout.ask_gender_dialog, null);
        ImageView imgView = (ImageView) mview.findViewById(R.id.imgView);
        imgView.setImageBitmap(faceBmp);

        final RadioGroup radioGroup = (RadioGroup) mview.findViewById(R.id.radiGroup);

        // The positive button gets no dialog listener here. A plain view listener is attached in
        // onShow instead, so a click without a gender selected leaves the dialog open rather than
        // dismissing it.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(mview).setPositiveButton("Choose", null)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialoginterface) {
                Button button = ((AlertDialog) dialoginterface).getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            int selectedId = radioGroup.getCheckedRadioButtonId();
                            if (selectedId == View.NO_ID) {
                                Toast.makeText(CaricatureActivity.this, "Select gender first.. ", Toast.LENGTH_LONG).show();
                            } else {
                                RadioButton selectedRadioButton = (RadioButton) mview.findViewById(selectedId);
                                if (selectedRadioButton == null) {
                                    Toast.makeText(CaricatureActivity.this, "Select gender first. ", Toast.LENGTH_LONG).show();
                                } else {
                                    // The radio button's label must match a Face.Gender constant
                                    // name, ignoring case, because writeJsonToFile and faceOnPath
                                    // run valueOf on it.
                                    String gender = selectedRadioButton.getText().toString();
                                    File file = new File(facesFile, "." + gender.toLowerCase());
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // The face is saved as lossless PNG with the same base name as
                                    // its JSON, so the pair can be matched later.
                                    FileOutputStream out = new FileOutputStream(new File(file, fileName + ".png"));
                                    faceBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    out.close();
                                    writeJsonToFile(file, fileName, face, left, top, gender);
                                    dialog.dismiss();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(CaricatureActivity.this, "Some error occured, try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        dialog.show();

    }

    void screenDimensions() {
        Display mdisp = getWindowManager().getDefaultDisplay();
        // From API 13 Display.getSize is used. Older devices read the width and height getters
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point mdispSize = new Point();
            mdisp.getSize(mdispSize);
            SCREEN_WIDTH = mdispSize.x;
            SCREEN_HEIGHT = mdispSize.y;
        } else {
            int mdisplayWidth = mdisp.getWidth();
            int mdisplayHeight = mdisp.getHeight();
            SCREEN_WIDTH = mdisplayWidth;
            SCREEN_HEIGHT = mdisplayHeight;
        }
    }


    private void initFaceDetection() {
        // Tracking is off because each photo is a single still, and only the most prominent face
        // is reported. All landmarks are requested because cropFaces needs the eyes and nose base.
        detector = new FaceDetector.Builder(getApplicationContext())
                .setTrackingEnabled(false)
                .setLandmarkType(com.google.android.gms.vision.face.FaceDetector.ALL_LANDMARKS)
                .setProminentFaceOnly(true)
                .setMode(com.google.android.gms.vision.face.FaceDetector.ACCURATE_MODE)
                .build();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The no-internet banner is refreshed on each return to the activity. Tapping it retries
        // the asset load.
        if (checkInternetConnection(this))
            no_internet.setVisibility(View.GONE);
        else
            no_internet.setVisibility(View.VISIBLE);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.home:
                    onBackPressed();
                    break;
                case R.id.help:
                    startActivity(new Intent(CaricatureActivity.this,HelpAutoActivity.class));
                    break;
                // The capture runs synchronously between raising and lowering saveImage. The
                // bitmap reaches the result screen through its static savedBmp field, not the
                // intent.
                case R.id.done:
                    saveImage = true;
                    caricatureImageView.invalidate();
                    ResultScreenActivity.savedBmp = caricatureImageView.getBitmap(caricatureImageView);
                    startActivityForResult(new Intent(CaricatureActivity.this, ResultScreenActivity.class), RESULT_SCREEN_CALLBACK);
                    saveImage = false;
                    break;
                case R.id.textBtn:
                    addTextLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.galleryBtn:
                    openGallery();
                    break;
                case R.id.no_internet:
                    if (checkInternetConnection(CaricatureActivity.this)) {
                        no_internet.setVisibility(View.GONE);
                        // Once the connection is back, the current category's list is cleared and
                        // downloaded again from scratch.
                        caricatureList.clear();
                        horizontalAdapter.setCurrentCategory(assetType);
                        horizontalAdapter.notifyDataSetChanged();
                        new LoadAssetAsync(CaricatureActivity.this, CaricatureActivity.this, assetType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;
                case R.id.edit_done:
                     addTextLayout.setVisibility(View.GONE);

                  // Empty text adds no sticker. The drawing cache is copied with createBitmap
                  // before caching is turned off, because turning it off destroys the cache
                  // bitmap.
                  if(customTextView.getText().length()>0){
                      customTextView.setDrawingCacheEnabled(true);
                      customTextView.buildDrawingCache();
                      caricatureImageView.addSticker(Bitmap.createBitmap(customTextView.getDrawingCache()));
                      customTextView.setDrawingCacheEnabled(false);

                  }

                    break;
            }
        }
    };

    public void openGallery() {
        // The orientation hint is shown before each gallery open until the user ticks its
        // checkbox. After that the picker opens directly on the local page, with camera and web
        // search enabled.
        if (pref.getBoolean(NEVER_SHOW_FACE_ORIENTATION_DIALOG, false))
            CGGallery.init(CaricatureActivity.this).setTitle("Pick Image").enableCameraOption(true).enableWebSearch(true).setDefaultPage(CGGallery.CGGalleryPage.LOCAL).startForResult(SELECT_IMAGE);
        else
            showAlertDialog();

    }

    void showAlertDialog() {
        final View mview = LayoutInflater.from(this).inflate(R.layout.face_orientation_dialog, null);
        final CheckBox checkBox = (CheckBox) mview.findViewById(R.id.checkbox);
        new AlertDialog.Builder(this)
                .setView(mview)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The checkbox state is saved when OK is pressed, so an unticked box keeps
                        // the hint for next time.
                        editor.putBoolean(NEVER_SHOW_FACE_ORIENTATION_DIALOG, checkBox.isChecked()).commit();
                        CGGallery.init(CaricatureActivity.this).setTitle("Pick Image").enableCameraOption(true).enableWebSearch(true).setDefaultPage(CGGallery.CGGalleryPage.LOCAL).startForResult(SELECT_IMAGE);
                        dialog.dismiss();
                    }
                }).show();
    }

    public static boolean checkInternetConnection(Context ctx) {
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns true only when an active network exists and reports both available and
            // connected. Any exception, such as a missing service, yields false.
            if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isAvailable()
                    && cm.getActiveNetworkInfo().isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_IMAGE:
                if (resultCode == RESULT_OK) // select Image From Gallery
                {
                    if(data!=null) {
                        // The picker returns parallel arrays, and only the first entry is used: a
                        // web result is parsed as a URI, while a local result is a file path.
                        String[] imagePath = data.getStringArrayExtra("data");
                        boolean[] isWebSearch = data.getBooleanArrayExtra("idValue");
                        Uri selectedImage;
                        if (isWebSearch[0]) {
                            selectedImage = Uri.parse(imagePath[0]);
                        } else {
                            selectedImage = Uri.fromFile(new File(imagePath[0]));
                        }

                        // The photo is loaded with the screen width passed in.
                        Bitmap mBitmap = GalleryBitmapUtils.getPhoto(this, selectedImage, CaricatureActivity.SCREEN_WIDTH);
                        if (mBitmap != null) {
                            SparseArray<com.google.android.gms.vision.face.Face> sparseArray = detectLandmarksInBmp(mBitmap);
                            if (sparseArray != null && sparseArray.size() > 0) {

                                // A gallery face switches drawing to manual mode, so
                                // onFaceLandmarksLoaded targets the touched slot instead of
                                // counting down through all slots.
                                isAutomatic = false;
                                cropFaces(sparseArray, mBitmap);
                            } else
                                Toast.makeText(this, "No face found.", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "Some error occured, try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
                }
                break;
            case RESULT_SCREEN_CALLBACK:
                if(data!=null) {
                    // The result screen can ask this activity to close so the user lands back
                    // home.
                    boolean callHome = data.getBooleanExtra("TO_HOME",false);
                    if (callHome)
                        finish();
                }
                break;
        }


    }

    private void cropFaces(SparseArray<com.google.android.gms.vision.face.Face> sparseArray, Bitmap mBitmap) {
        // Only the first entry with both eyes and the nose base is cropped. The break ends the
        // loop after one gender dialog.
        for (int i = 0; i < sparseArray.size(); i++) {
            com.google.android.gms.vision.face.Face face = sparseArray.valueAt(i);
            if (face == null || landmarkPosition(face, Landmark.LEFT_EYE) == null
                    || landmarkPosition(face, Landmark.RIGHT_EYE) == null || landmarkPosition(face, Landmark.NOSE_BASE) == null) {
                Toast.makeText(this, "No face found!!!", Toast.LENGTH_LONG).show();
                continue;
            }
            // The timestamp plus the loop index gives the PNG and JSON a shared base name.
            String fileName = System.currentTimeMillis() + "_" + i;
            // The crop box is the detector's box grown by offset on the top and left, with height
            // grown by twice offset, then clipped to the bitmap. Example: a face at x 5, y 40,
            // size 100×120 on a 200×300 photo gives left 0, top 30, width 110 and height 140.
            int left = (int) (face.getPosition().x) - offset;
            left = left < 0 ? 0 : left;
            int top = (int) (face.getPosition().y) - offset;
            top = top < 0 ? 0 : top;
            int width = (int) (face.getWidth() + offset);
            width = (left + width) > mBitmap.getWidth() ? (mBitmap.getWidth() - left) : width;
            int height = (int) (face.getHeight() + (2 * offset));
            height = (top + height) > mBitmap.getHeight() ? (mBitmap.getHeight() - top) : height;
            Bitmap faceBmp = Bitmap.createBitmap(mBitmap, left, top, width, height);
            askGenderDialog(faceBmp, fileName, face,left,top);
            break;
        }
    }
    private void writeJsonToFile(File outputFile, String fileName,
                                 com.google.android.gms.vision.face.Face face,float left,float top,String gender) {
        JSONObject obj = new JSONObject();
        try {
            // Landmarks are looked up by type; cropFaces has checked that all three are there.
            // Positions are made relative to the crop's left and top so they match the saved PNG.
            PointF leftEye = landmarkPosition(face, Landmark.LEFT_EYE);
            PointF rightEye = landmarkPosition(face, Landmark.RIGHT_EYE);
            PointF nose = landmarkPosition(face, Landmark.NOSE_BASE);
            obj.put("left_eye_x", leftEye.x - left);
            obj.put("left_eye_y", leftEye.y - top);
            obj.put("right_eye_x", rightEye.x - left);
            obj.put("right_eye_y", rightEye.y - top);
            obj.put("nose_x", nose.x - left);
            obj.put("nose_y", nose.y - top);
            obj.put("gender",gender);
            obj.put("mask",fileName+".png");
            // The JSON sits beside the PNG with the same base name. Its mask field names the PNG
            // so a loader can pair them.
            FileWriter file = new FileWriter(outputFile.getAbsolutePath() + "/" + fileName + ".json");
            file.write(obj.toString());
            // The in-memory face is built from the JSON just written. getInt truncates the float
            // offsets, so 90.7 becomes 90. It is marked as not from the device.
            Face mface = new Face();
            mface.setLeft_eye_x(obj.getInt("left_eye_x"));
            mface.setLeft_eye_y(obj.getInt("left_eye_y"));
            mface.setRight_eye_x(obj.getInt("right_eye_x"));
            mface.setRight_eye_y(obj.getInt("right_eye_y"));
            mface.setNose_x(obj.getInt("nose_x"));
            mface.setNose_y(obj.getInt("nose_y"));
            mface.setGender(Face.Gender.valueOf(obj.getString("gender").toUpperCase()));
            mface.setFace_file_name(fileName+".png");
            mface.setFromDevice(false);
            // The new face is added to its gender list, the spinner is shown, and drawing starts
            // at once with this face.
            faceOnPath(outputFile.getAbsolutePath() + "/" + fileName + ".png",mface.getGender().toString());
            onCoordinateLoadStarted();
            onFaceLandmarksLoaded(mface);
            file.close();
        } catch (JSONException jex) {
            jex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** The position of the face's landmark of that type, or null when the detector found none. */
    private static PointF landmarkPosition(com.google.android.gms.vision.face.Face face, int type) {
        for (Landmark landmark : face.getLandmarks())
            if (landmark.getType() == type)
                return landmark.getPosition();
        return null;
    }

    private SparseArray<com.google.android.gms.vision.face.Face> detectLandmarksInBmp(Bitmap mBitmap) {
        // The photo is copied into a new bitmap of the same size and config, and that copy is what
        // the detector's frame wraps.
        Bitmap mutableBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
                mBitmap.getHeight(), mBitmap.getConfig());

        float scale = getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 61, 61));
        // text size in pixels
        paint.setTextSize((int) (14 * scale));
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0f);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        Frame frame = new Frame.Builder().setBitmap(mutableBitmap).build();
        SparseArray<com.google.android.gms.vision.face.Face> faceList = detector.detect(frame);
        // After a detection attempt, a detector that is not operational is released and rebuilt
        // for the next try. The result from this attempt is still returned.
        if (!detector.isOperational()) {
            detector.release();
            initFaceDetection();
            Toast.makeText(this, "Face detector could not be setup in your device.Try again!!!.", Toast.LENGTH_SHORT).show();
        }
        return faceList;
    }


    @Override
    protected void onDestroy() {
        releaseFaceDetector();
        super.onDestroy();
    }

    /**
     * Release is called only on an operational detector. The field is nulled either way.
     */
    private void releaseFaceDetector() {
        if(detector!=null) {
            if (detector.isOperational())
                detector.release();
        }
        detector = null;
    }

    @Override
    public void onAssetItemLoaded(CaricatureItem item) {
        // Items are appended as they arrive and the strip is refreshed each time.
        caricatureList.add(item);
        horizontalAdapter.notifyDataSetChanged();
        // Only the first item of the current category starts a caricature load.
        if(firstTime&&item.category.equalsIgnoreCase(assetType))
        {
            new LoadCaricatureAsync(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,item);
            firstTime = false;
            horizontalAdapter.assetType = item.category;
        }

    }

    @Override
    public void loadAssetsFinished() {

    }

    /**
     * Chooses a saved face for caricature slot index and starts loading its coordinates. The
     * slot's gender decides which list is tried first, and the other list is the fallback when the
     * first is empty or not yet loaded. facePosition is clamped: a value of 0 or less, or one past
     * the end, selects the newest face. Example: facePosition -1 with three male faces uses index
     * 2, and 1 uses index 1.
     */
    void loadCaricature(int index,CaricatureItem item)
    {

        Face face = item.getFaceList().get(index);
        switch (face.getGender()) {

            case MALE: {
                int k = facePosition;
                if (maleFacesLoaded && arrMaleFace.size() > 0) {
                    if(k<=0 || k>=arrMaleFace.size())
                        k = arrMaleFace.size() - 1;
                    new LoadFaceCoordinateAsync(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrMaleFace.get(k));
                }
                else if (femaleFacesLoaded && arrFemaleFace.size() > 0) {
                    if(k<=0 || k>=arrFemaleFace.size())
                       k =  arrFemaleFace.size()-1;
                    new LoadFaceCoordinateAsync(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrFemaleFace.get(k));
                }

            }
            break;
            case FEMALE: {
                int i = facePosition;
                if(femaleFacesLoaded&&arrFemaleFace.size()>0)
                {
                    if(i<=0 || i>=arrFemaleFace.size())
                        i = arrFemaleFace.size()-1;
                    new LoadFaceCoordinateAsync(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,arrFemaleFace.get(i));
                }else if(maleFacesLoaded&&arrMaleFace.size()>0)
                {
                    if(i<=0 || i>=arrMaleFace.size())
                        i = arrMaleFace.size()-1;
                    new LoadFaceCoordinateAsync(this,this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,arrMaleFace.get(i));
                }
            }
            break;
        }

    }
    @Override
    public void onCoordinatesLoaded(CaricatureItem item) {
        caricatureImageView.setCurrentCaricatureItem(this,item,this);
        ArrayList<Face> arrayCaricatureFace = item.getFaceList();
        // Drawing starts at the last slot. Example: three slots give count 2, and
        // onCaricatureDrawn then steps it through 1 and 0.
        count = arrayCaricatureFace.size();
        count--;
        hashMap.clear();
        caricatureImageView.setCariFaceInfoHashMap(hashMap);
        // With no saved faces in either gender folder, nothing can be drawn, so the user is asked
        // to pick a photo and the spinner is hidden.
        if(arrFemaleFace.size()==0 && arrMaleFace.size()==0)
        {
            Toast.makeText(this,"Pick image from gallery having faces ",Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
        else
        loadCaricature(count,item);
    }

    @Override
    public void onFaceLandmarksLoaded(com.as.caricature.cartoon.Face face) {
        // In manual mode the slot is the one the user touched, or slot 0 when none was touched.
        // Automatic mode keeps the countdown value.
        if(!isAutomatic){
            if(caricatureImageView.touchedFace==-1)
            caricatureImageView.touchedFace = 0;
            count = caricatureImageView.touchedFace;
        }
        MaskImage maskImage = new MaskImage(this,face);
        new CaricatureDrawAsync(this,count,this,caricatureImageView.getCaricatureImage(),caricatureImageView.getCurrentCaricatureItem()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,maskImage);
    }

    @Override
    public void setCariFaceInfo(CariFaceInfo cariFaceInfo) {
        // Stored under the slot currently being drawn, so this must run before onCaricatureDrawn
        // changes count.
        hashMap.put(count,cariFaceInfo);
    }

    @Override
    public void onCoordinateLoadStarted() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCaricatureDrawn(Bitmap moutputBitmap,CaricatureItem currentCaricatureItem) {

        // In automatic mode each finished slot becomes the base image for the next lower slot,
        // until slot 0 is done. Then the final bitmap and the per-slot info are handed to the view
        // and the spinner is hidden.
        if(count>0&&isAutomatic) {
            count--;
            caricatureImageView.setCaricatureImage(moutputBitmap);
            loadCaricature(count,currentCaricatureItem);
        }
        else
        {
            caricatureImageView.setCaricatureImage(moutputBitmap);
            caricatureImageView.setOutputBmp(moutputBitmap);
            caricatureImageView.setCariFaceInfoHashMap(hashMap);
            progressBar.setVisibility(View.GONE);
        }
    }


    void initFaceListView() {
        frameLayout = (FrameLayout) faceListView.findViewById(R.id.frameLayout);

        gender_recyclerView = (RecyclerView) faceListView.findViewById(R.id.recycler_view);

        faceListView.findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFaceListView(false);
            }
        });
        gender_viewPager = (ViewPager) faceListView.findViewById(R.id.mview_pager);
        // A second pager with Male and Female pages. genderScrollListener swaps the list the face
        // adapter shows.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, getSupportFragmentManager(), horizontalAdapter,new String[]{"Male","Female"});
        gender_viewPager.setAdapter(viewPagerAdapter);

        gender_tabs = (PagerSlidingTabStrip) faceListView.findViewById(R.id.tabs_view);
        gender_tabs.setViewPager(gender_viewPager);
        gender_tabs.setTextColor(Color.parseColor("#a9a9a9"));
        gender_viewPager.setOnPageChangeListener(genderScrollListener);
        faceListAdapter = new FaceListAdapter(arrMaleFace, this, CaricatureActivity.this, SCREEN_WIDTH);
        gender_recyclerView.setAdapter(faceListAdapter);
        // The list opens on the male faces, scrolled to the newest.
        gender_recyclerView.scrollToPosition(faceListAdapter.getItemCount()-1);
        // Margins are raw pixels.
        RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.topMargin = 550;
        // The face list frame is placed at child index 4 of the root, and anything already at that
        // index is removed first, so building the view again replaces it.
        if(rootLayout.getChildCount()>4)
            rootLayout.removeViewAt(4);
        rootLayout.addView(frameLayout,4,params);
    }



    @Override
    public void refreshLayout(CaricatureItem item) {
        // Called when a download finishes. The item's isDownloaded flag decides which message
        // appears, and the strip is refreshed so it shows the new state.
        if(item.isDownloaded)
            Toast.makeText(this,"Download Complete :)",Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this,"Download Failed!!! :(",Toast.LENGTH_LONG).show();
        horizontalAdapter.notifyDataSetChanged();
    }



    @Override
    public void faceOnPath(String path,String gender) {
        // gender must match a Face.Gender constant name, ignoring case.
        switch (Face.Gender.valueOf(gender.toUpperCase())) {
            case MALE:
                arrMaleFace.add(path);
                break;
            case FEMALE:
                arrFemaleFace.add(path);
                break;
        }

        if (faceListAdapter != null) {
            faceListAdapter.notifyDataSetChanged();
            // facePosition becomes the last index of the list the adapter currently shows, which
            // may be the other gender's list when that page is open.
            int pos = faceListAdapter.getItemCount() - 1;
            gender_recyclerView.scrollToPosition(pos);
            facePosition = pos;
        }
    }

    @Override
    public void facesLoaded(String gender) {
        switch (Face.Gender.valueOf(gender.toUpperCase())) {
            case MALE:
                maleFacesLoaded =true;
                break;
            case FEMALE:
                femaleFacesLoaded = true;
                break;
        }
        // The face list view is built only after both gender folders have reported loaded. The
        // spinner is hidden here when both folders turned out to be empty.
        if (maleFacesLoaded && femaleFacesLoaded) {
            initFaceListView();
            if(arrMaleFace.size()==0&&arrFemaleFace.size()==0)
                progressBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void showFaceListView(boolean val) {
        if(val){
            ArrayList<Face> arrayCaricatureFace = caricatureImageView.getCurrentCaricatureItem().getFaceList();
            faceListView.setVisibility(View.VISIBLE);
            switch (caricatureImageView.touchedFace)
            {
                case -1:
                    // Page index is the Gender ordinal, so the enum order must match the tab order
                    // Male, Female. With no touched face, the first slot's gender picks the page.
                    gender_viewPager.setCurrentItem(arrayCaricatureFace.get(0).getGender().ordinal());
                    break;
                default:
                    gender_viewPager.setCurrentItem(arrayCaricatureFace.get(caricatureImageView.touchedFace).getGender().ordinal());
                    break;
            }

        }
        else{
            faceListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open text panel, and leaves the activity only when the panel is
        // already hidden.
        if(addTextLayout.getVisibility()==View.GONE)
            super.onBackPressed();
        else
            addTextLayout.setVisibility(View.GONE);
    }

    /**
     * Setting this listener replaces the one the tab strip attached in setViewPager, so every
     * event is passed on to tabs.pageListener to keep the tab indicator in step.
     */
    ViewPager.OnPageChangeListener viewpagerScrollListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabs.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Switching tabs clears the strip and loads the new category's items. They return
            // through onAssetItemLoaded, but firstTime no longer lets them start a new caricature.
            caricatureList.clear();
            assetType = viewPagerAdapter.categories[position];
            horizontalAdapter.setCurrentCategory(assetType);
            horizontalAdapter.notifyDataSetChanged();

            new LoadAssetAsync(CaricatureActivity.this, CaricatureActivity.this, assetType).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            tabs.pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            tabs.pageListener.onPageScrollStateChanged(state);
        }
    };

    ViewPager.OnPageChangeListener genderScrollListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            gender_tabs.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 shows the male list and page 1 the female list. The adapter is given the list
            // itself, so faces that faceOnPath adds later appear after the next refresh.
            switch (position)
            {
                case 0:
                    faceListAdapter.setHorizontalList(arrMaleFace);
                    faceListAdapter.setCurrentCategory("Male");
                    break;
                case 1:
                {
                    faceListAdapter.setHorizontalList(arrFemaleFace);
                    faceListAdapter.setCurrentCategory("Female");
                }
                break;
            }
            faceListAdapter.notifyDataSetChanged();
            gender_recyclerView.scrollToPosition(faceListAdapter.getItemCount()-1);
            gender_tabs.pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            gender_tabs.pageListener.onPageScrollStateChanged(state);
        }
    };
}
