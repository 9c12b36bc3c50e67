/*
 * Shows the signed-in user's stored profile from app.info.getUserInfo() and lets the user change
 * one field at a time. Edits come from three sources: sub-activities that return "editType" and
 * "content" extras, in-place pickers for single choices, birthday and city, and an avatar chain of
 * pick or shoot, crop, edit, compress and upload. Every route ends in updateUserInfo. It posts the
 * whole profile with only the edited field replaced, and on server success onUpdateSuccess writes
 * that value into the shared user info, saves it, redraws the screen and broadcasts a refresh.
 * Leaving is blocked by exit until the required fields are set.
 */
package com.oblania.anada;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinia.app.BaseActivity;
import com.ixvinia.network.NetworkTask;
import com.ixvinia.network.NetworkTaskListener;
import com.ixvinia.utils.CommonUtils;
import com.ixvinia.utils.FilesUtils;
import com.ixvinia.utils.UIUtils;
import com.oblania.app.JobnewApplication;
import com.oblania.bean.Area;
import com.oblania.constant.Constant;
import com.oblania.parser.ListDataResponse;
import com.oblania.parser.Response;
import com.oblania.utils.ErrorChecker;
import com.oblania.utils.FileUploader;
import com.oblania.utils.PictureUtils;
import com.oblania.utils.TagSetUtil;
import com.oblania.utils.UploadListener;
import com.oblania.view.CustomProgressDialog;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;
import com.oblania.widget.ActionSheetDialog;
import com.oblania.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.view.pickerview.OptionsPickerView;
import com.view.pickerview.ProvinceBean;
import com.view.pickerview.TimePickerView;
import com.view.tagview.Tag;
import com.view.tagview.TagListView;
import com.view.tagview.TagView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

/**
 * Activity for editing profile fields. It keeps no copy of the profile of its own: every read and
 * write goes through app.info.getUserInfo(), which other screens share.
 */
public class EditDataActivity extends BaseActivity {
    /**
     * Field codes. They travel as the "editType" extra to and from the sub-activities and select
     * the field in the switches of updateUserInfo and onUpdateSuccess, so each value must stay
     * distinct and must match what those sub-activities send back.
     */
    public static final int EDIT_TYPE_AVATAR = 1;
    public static final int EDIT_TYPE_NAME = 2;
    public static final int EDIT_TYPE_HEIGHT = 3;
    public static final int EDIT_TYPE_BIRTHDAY = 4;
    public static final int EDIT_TYPE_WEIGHT = 5;
    public static final int EDIT_TYPE_EMOTION = 6;
    public static final int EDIT_TYPE_CITY = 7;
    public static final int EDIT_TYPE_LIKESIX = 8;
    public static final int EDIT_TYPE_FRIENDPURPOSE = 9;
    public static final int EDIT_TYPE_BODYTYPE = 10;
    public static final int EDIT_TYPE_TYPE = 11;
    public static final int EDIT_TYPE_LIKE_TYPE = 12;
    public static final int EDIT_TYPE_LIANWU = 13;
    public static final int EDIT_TYPE_SIGN = 14;
    public static final int EDIT_TYPE_PIN_CODE = 15;
    public static final int EDIT_TYPE_HAIR = 16;
    public static final int EDIT_TYPE_FOOT_TYPE = 17;
    public static final int EDIT_TYPE_FOOT_MATTER = 18;
    public static final int EDIT_TYPE_PROFILE_SPORTS = 19;
    public static final int EDIT_TYPE_PROFILE_LEISURE = 20;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. They are a
     * separate set from the field codes, so REQUEST_EDIT_DATA sharing the value 1 with
     * EDIT_TYPE_AVATAR causes no clash.
     */
    public static final int REQUEST_EDIT_DATA = 1;
    public static final int REQUEST_PICK_PHOTO = 2;
    public static final int REQUEST_TAKE_PHOTO = 3;
    public static final int REQUEST_PHOTO_CUT = 4;
    private TopBar topBar;
    private CircleImageView edit_civ_head;
    /**
     * Tappable rows. All of them share clickListener, which tells them apart by view id.
     */
    private RelativeLayout edit_head_layout; // 头像
    private RelativeLayout nickname_layout; // 昵称
    private RelativeLayout height_layout; // 身高
    private RelativeLayout birthday_layout; // 出生日期
    private RelativeLayout weight_layout; // 体重
    private RelativeLayout emotional_state_layout; // 情感状态
    private RelativeLayout dwelling_layout; // 居住地
    private RelativeLayout sexuality_layout; // 性取向
    private RelativeLayout purpose_of_making_friends_layout; // 交友目的
    private RelativeLayout body_type_layout;   // 体型
    private RelativeLayout type_layout; // 类型
    private RelativeLayout like_type_layout; // 喜欢类型
    private RelativeLayout fetish_tendency_layout; // 恋物倾向
    private RelativeLayout signature_layout; // 个性签名
    private RelativeLayout pin_code_layout; // 脚码
    private RelativeLayout hair_layout;   // 体毛
    private RelativeLayout foot_type_layout;   // 脚型
    private RelativeLayout foot_matter_layout;   // 脚质
    private RelativeLayout profile_sports_layout;   // 运动爱好
    private RelativeLayout profile_leisure_layout;   // 休闲爱好

    /**
     * Labels that show the stored values. Height and weight carry a "cm" or "kg" suffix added by
     * initData, and clickListener strips it again before opening the editor.
     */
    private TextView nickname;
    private TextView height;
    private TextView birthday;
    private TextView weight;
    private TextView signature;
    private TextView emotional_state;
    private TextView sexuality;
    private TextView dwelling;
    private TextView purpose_of_making_friends;
    private TextView body_type;
    private TextView pin_code;
    private TextView hair;
    private TextView foot_type;
    private TextView foot_matter;
    /**
     * Tag lists for the multi-value fields. Tapping any tag opens the same selector as tapping the
     * row around it.
     */
    private TagListView type_tagview;
    private TagListView like_type_tagview;
    private TagListView profile_sports_tagview;
    private TagListView profile_leisure_tagview;
    private TagListView fetish_tendency_tagview;

    /**
     * One progress dialog shared by the avatar upload and the profile update, so each shows it
     * only if it is not already showing.
     */
    private CustomProgressDialog customProgressDialog;
    private JobnewApplication app;
    /**
     * Date format shared by the birthday row, which parses the label, and the date picker result,
     * which is formatted with it. It is created in setEvent, before any click can reach it.
     */
    private SimpleDateFormat formatter;
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    private OptionsPickerView pvOptionsTwo;
    /**
     * Single-column choices, rebuilt by showPikerView on every open. The select listener looks up
     * the chosen name by index in this list, so the list must match what the picker currently
     * shows.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Parallel lists filled once by getAreaInfo: city_list.get(i) holds the cities of
     * province_list.get(i), and the two-level city picker relies on that index pairing.
     */
    private ArrayList<String> province_list = new ArrayList<>();
    private ArrayList<ArrayList<String>> city_list = new ArrayList<>();

    /**
     * File the current photo step writes into. It is replaced by a fresh random name before the
     * crop step, so crop input and output are different files.
     */
    private File lastFile;
    private String mPicturePath;
    private FileUploader fileUploader;
    /**
     * Non-null while a profile update is pending. updateUserInfo checks it to refuse a second
     * request, and onTaskDone clears it.
     */
    private NetworkTask updataNetworkTask;
    private NetworkTask networkTask;

    /**
     * Layout resource inflated for this screen.
     */
    @Override
    protected int initLayout() {
        return R.layout.edit_data;
    }

    /**
     * Looks up every view and creates the helpers that the listeners later use.
     */
    @Override
    protected void initViews() {
        // Dialog and uploader are created here so the upload and update callbacks can use them
        // without null checks.
        customProgressDialog = CustomProgressDialog.createDialog(ctx);
        fileUploader = new FileUploader(act);
        // The application object holds the shared user info; the cast assumes the manifest's
        // application class is JobnewApplication.
        app = (JobnewApplication) getApplication();
        topBar = (TopBar) findViewById(R.id.edit_data_tbr);
        edit_civ_head = (CircleImageView) findViewById(R.id.edit_civ_head);
        edit_head_layout = (RelativeLayout) findViewById(R.id.edit_head_layout);
        nickname_layout = (RelativeLayout) findViewById(R.id.nickname_layout);
        height_layout = (RelativeLayout) findViewById(R.id.height_layout);
        birthday_layout = (RelativeLayout) findViewById(R.id.birthday_layout);
        weight_layout = (RelativeLayout) findViewById(R.id.weight_layout);
        emotional_state_layout = (RelativeLayout) findViewById(R.id.emotional_state_layout);
        dwelling_layout = (RelativeLayout) findViewById(R.id.dwelling_layout);
        sexuality_layout = (RelativeLayout) findViewById(R.id.sexuality_layout);
        purpose_of_making_friends_layout = (RelativeLayout) findViewById(R.id.purpose_of_making_friends_layout);
        body_type_layout = (RelativeLayout) findViewById(R.id.body_type_layout);
        type_layout = (RelativeLayout) findViewById(R.id.type_layout);
        like_type_layout = (RelativeLayout) findViewById(R.id.like_type_layout);
        fetish_tendency_layout = (RelativeLayout) findViewById(R.id.fetish_tendency_layout);
        signature_layout = (RelativeLayout) findViewById(R.id.signature_layout);
        pin_code_layout = (RelativeLayout) findViewById(R.id.pin_code_layout);
        hair_layout = (RelativeLayout) findViewById(R.id.hair_layout);
        foot_type_layout = (RelativeLayout) findViewById(R.id.foot_type_layout);
        foot_matter_layout = (RelativeLayout) findViewById(R.id.foot_matter_layout);
        profile_sports_layout = (RelativeLayout) findViewById(R.id.profile_sports_layout);
        profile_leisure_layout = (RelativeLayout) findViewById(R.id.profile_leisure_layout);

        nickname = (TextView) findViewById(R.id.nickname);
        height = (TextView) findViewById(R.id.height);
        birthday = (TextView) findViewById(R.id.birthday);
        weight = (TextView) findViewById(R.id.weight);
        signature = (TextView) findViewById(R.id.signature);
        emotional_state = (TextView) findViewById(R.id.emotional_state);
        sexuality = (TextView) findViewById(R.id.sexuality);
        dwelling = (TextView) findViewById(R.id.dwelling);
        purpose_of_making_friends = (TextView) findViewById(R.id.purpose_of_making_friends);
        body_type = (TextView) findViewById(R.id.body_type);
        pin_code = (TextView) findViewById(R.id.pin_code);
        hair = (TextView) findViewById(R.id.hair);
        foot_type = (TextView) findViewById(R.id.foot_type);
        foot_matter = (TextView) findViewById(R.id.foot_matter);

        // Date picker limited to year, month and day, matching the yyyy-MM-dd text stored for the
        // birthday.
        pvTime = new TimePickerView(ctx, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setCancelable(true);

        // Single-column picker reused by every list field; showPikerView reloads its items each
        // time it opens.
        pvOptions = new OptionsPickerView(ctx);
        pvOptions.setCancelable(true);

        // A separate picker for the linked province/city columns, so its two-level setup never
        // leaks into the single-column picker.
        pvOptionsTwo = new OptionsPickerView(ctx);
        pvOptionsTwo.setCancelable(true);

        type_tagview = (TagListView) findViewById(R.id.type_tagview);
        like_type_tagview = (TagListView) findViewById(R.id.like_type_tagview);
        profile_sports_tagview = (TagListView) findViewById(R.id.profile_sports_tagview);
        profile_leisure_tagview = (TagListView) findViewById(R.id.profile_leisure_tagview);
        fetish_tendency_tagview = (TagListView) findViewById(R.id.fetish_tendency_tagview);
    }

    /**
     * Wires every click source to the shared handlers.
     */
    @Override
    protected void setEvent() {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Both top bar buttons go through exit, so leaving by either one needs the same required
        // fields as leaving with the back key.
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
                exit();
            }

            @Override
            public void leftBtnClick() {
                exit();
            }
        });
        // Each row uses the one shared listener; adding a row means adding a case for its id in
        // clickListener.
        edit_head_layout.setOnClickListener(clickListener);
        nickname_layout.setOnClickListener(clickListener);
        height_layout.setOnClickListener(clickListener);
        birthday_layout.setOnClickListener(clickListener);
        weight_layout.setOnClickListener(clickListener);
        emotional_state_layout.setOnClickListener(clickListener);
        dwelling_layout.setOnClickListener(clickListener);
        sexuality_layout.setOnClickListener(clickListener);
        purpose_of_making_friends_layout.setOnClickListener(clickListener);
        body_type_layout.setOnClickListener(clickListener);
        type_layout.setOnClickListener(clickListener);
        like_type_layout.setOnClickListener(clickListener);
        fetish_tendency_layout.setOnClickListener(clickListener);
        signature_layout.setOnClickListener(clickListener);
        pin_code_layout.setOnClickListener(clickListener);
        hair_layout.setOnClickListener(clickListener);
        foot_type_layout.setOnClickListener(clickListener);
        foot_matter_layout.setOnClickListener(clickListener);
        profile_sports_layout.setOnClickListener(clickListener);
        profile_leisure_layout.setOnClickListener(clickListener);

        // A tap on a tag opens the same multi-select screen as the type row and passes the stored
        // value so the current choices can be shown. Tag deletes do nothing here.
        type_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(final TagView tagView, Tag tag) {
                Intent intent = new Intent(ctx, SelectItemsActivity.class);
                intent.putExtra("title", "类型");
                intent.putExtra("editType", EDIT_TYPE_TYPE);
                intent.putExtra("content", app.info.getUserInfo().getType());
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }

            @Override
            public void onTagDelete(final Tag tag) {
            }
        });

        // Same as the type tags, for the liked-type field.
        like_type_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Intent intent = new Intent(ctx, SelectItemsActivity.class);
                intent.putExtra("title", "喜欢类型");
                intent.putExtra("editType", EDIT_TYPE_LIKE_TYPE);
                intent.putExtra("content", app.info.getUserInfo().getLikeType());
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }

            @Override
            public void onTagDelete(Tag tag) {

            }
        });

        // Same pattern for the getLianWu field; the result comes back under EDIT_TYPE_LIANWU.
        fetish_tendency_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Intent intent = new Intent(ctx, SelectItemsActivity.class);
                intent.putExtra("title", "恋物倾向");
                intent.putExtra("editType", EDIT_TYPE_LIANWU);
                intent.putExtra("content", app.info.getUserInfo().getLianWu());
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }

            @Override
            public void onTagDelete(Tag tag) {

            }
        });

        // Same pattern for the getYundongah field.
        profile_sports_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Intent intent = new Intent(ctx, SelectItemsActivity.class);
                intent.putExtra("title", "运动爱好");
                intent.putExtra("editType", EDIT_TYPE_PROFILE_SPORTS);
                intent.putExtra("content", app.info.getUserInfo().getYundongah());
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }

            @Override
            public void onTagDelete(Tag tag) {

            }
        });

        // Same pattern for the getXiuxianah field.
        profile_leisure_tagview.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                Intent intent = new Intent(ctx, SelectItemsActivity.class);
                intent.putExtra("title", "休闲爱好");
                intent.putExtra("editType", EDIT_TYPE_PROFILE_LEISURE);
                intent.putExtra("content", app.info.getUserInfo().getXiuxianah());
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }

            @Override
            public void onTagDelete(Tag tag) {

            }
        });
    }

    /**
     * Builds the province and city lists first and then fills the screen from the stored profile.
     */
    @Override
    protected void process() {
        // The area lists must exist before the city row can open its picker, and they are read
        // from assets once per activity.
        getAreaInfo();
        initData();
    }

    /**
     * Copies every stored field into its label or tag list. An empty string or a zero number is
     * shown as blank text. Because onUpdateSuccess calls this again, every label always reflects
     * the current shared user info after a change.
     */
    private void initData() {
        // With no avatar stored, the default image is shown and nothing is loaded.
        if (TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())) {
            edit_civ_head.setImageResource(R.drawable.default_image);
        } else {
            // Builds a small-size image URL through PictureUtils.getImgUrl with the same size
            // constant for width and height, and lets ImageLoader load it into the round view.
            ImageLoader.getInstance().displayImage(PictureUtils.getImgUrl(app.info.getUserInfo().getHeadImg(), 1, Constant.USER_IMG_SIZE_SMALL, Constant.USER_IMG_SIZE_SMALL), edit_civ_head);
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getName())) {
            nickname.setText("");
        } else {
            nickname.setText(app.info.getUserInfo().getName());
        }

        // A height of 0 means unset and shows blank; for example 175 shows as "175cm", and the
        // height row later cuts the text back to "175".
        if (app.info.getUserInfo().getHeight() == 0) {
            height.setText("");
        } else {
            height.setText(app.info.getUserInfo().getHeight() + "cm");
        }

        // Weight follows the same rule: 0 shows blank, and for example 60 shows as "60kg".
        if (app.info.getUserInfo().getWeight() == 0) {
            weight.setText("");
        } else {
            weight.setText(app.info.getUserInfo().getWeight() + "kg");
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getBirthday())) {
            birthday.setText("");
        } else {
            birthday.setText(app.info.getUserInfo().getBirthday());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getEmotion())) {
            emotional_state.setText("");
        } else {
            emotional_state.setText(app.info.getUserInfo().getEmotion());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getCity())) {
            dwelling.setText("");
        } else {
            dwelling.setText(app.info.getUserInfo().getCity());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getLikeSex())) {
            sexuality.setText("");
        } else {
            sexuality.setText(app.info.getUserInfo().getLikeSex());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getFriendPurpose())) {
            purpose_of_making_friends.setText("");
        } else {
            purpose_of_making_friends.setText(app.info.getUserInfo().getFriendPurpose());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getBodyType())) {
            body_type.setText("");
        } else {
            body_type.setText(app.info.getUserInfo().getBodyType());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getSign())) {
            signature.setText("");
        } else {
            signature.setText(app.info.getUserInfo().getSign());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getJiaoma())) {
            pin_code.setText("");
        } else {
            pin_code.setText(app.info.getUserInfo().getJiaoma());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getTimao())) {
            hair.setText("");
        } else {
            hair.setText(app.info.getUserInfo().getTimao());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getJiaoxing())) {
            foot_type.setText("");
        } else {
            foot_type.setText(app.info.getUserInfo().getJiaoxing());
        }

        if (TextUtils.isEmpty(app.info.getUserInfo().getJiaozhi())) {
            foot_matter.setText("");
        } else {
            foot_matter.setText(app.info.getUserInfo().getJiaozhi());
        }

        // The multi-value fields are passed as their stored strings; TagSetUtil turns each into
        // the tags of its list.
        TagSetUtil.getInstance().setTag(app.info.getUserInfo().getType(), type_tagview);
        TagSetUtil.getInstance().setTag(app.info.getUserInfo().getLikeType(), like_type_tagview);
        TagSetUtil.getInstance().setTag(app.info.getUserInfo().getLianWu(), fetish_tendency_tagview);
        TagSetUtil.getInstance().setTag(app.info.getUserInfo().getYundongah(), profile_sports_tagview);
        TagSetUtil.getInstance().setTag(app.info.getUserInfo().getXiuxianah(), profile_leisure_tagview);
    }

    /**
     * Routes each returned activity result by request code. Only the avatar steps and
     * REQUEST_EDIT_DATA are handled; any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 选择图片
            case REQUEST_PICK_PHOTO:
                // Gallery result: the returned URI is turned into a file path. An empty path, or a
                // result other than OK, ends the chain quietly.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    String path = PictureUtils.getInstance().getPath(EditDataActivity.this, uri);
                    if (!TextUtils.isEmpty(path)) {// 检查是否得到地址
                        Uri pickUri = Uri.fromFile(new File(path));// 获取返回数据的路径和URI
                        // Fresh random .jpg in external storage as the crop output; the cropper
                        // reports back under REQUEST_PHOTO_CUT.
                        this.lastFile = FilesUtils.getInstance().createExtFile(UUID.randomUUID().toString() + ".jpg"); // 创建一个新的临时文件
                        PictureUtils.getInstance().cropPicture(act, pickUri, lastFile, REQUEST_PHOTO_CUT);// 剪切图片
                    }
                }
                break;
            // 拍摄图片
            case REQUEST_TAKE_PHOTO:
                // Camera result: the photo was written into lastFile when the action sheet created
                // it, so a null lastFile means there is nothing to crop.
                if (resultCode == Activity.RESULT_OK && this.lastFile != null) {
                    Uri takUri = Uri.fromFile(this.lastFile);// 获取返回数据的路径和URI
                    // lastFile is swapped for a new file so the crop writes beside the camera file
                    // rather than over it; the next step reads this new file.
                    this.lastFile = FilesUtils.getInstance().createExtFile(UUID.randomUUID().toString() + ".jpg"); // 创建一个新的临时文件
                    PictureUtils.getInstance().cropPicture(act, takUri, lastFile, REQUEST_PHOTO_CUT);// 剪切图片
                }
                break;
            // 编辑图片
            case REQUEST_PHOTO_CUT:
                // Crop result: lastFile now holds the cropped image, and its path is handed to the
                // image editing component.
                if (resultCode == Activity.RESULT_OK && null != this.lastFile) {
                    // 获得图片的路径
                    mPicturePath = lastFile.getAbsolutePath();
                    // 进入编辑图片组件
                    PictureUtils.openEditMultiple(act, mPicturePath, new TuSdkComponent.TuSdkComponentDelegate() {

                        // The editor's bitmap is saved to yet another random .jpg and uploaded.
                        // The upload happens only when there is an image and no error; otherwise
                        // the chain stops with no message.
                        @Override
                        public void onComponentFinished(TuSdkResult result, Error error, TuFragment arg2) {
                            if (result != null && result.image != null && error == null) {
                                File f = FilesUtils.getInstance().createExtFile(UUID.randomUUID().toString() + ".jpg");
                                PictureUtils.saveBitmap(result.image, f);
                                uploadAvatar(f.getAbsolutePath());
                            }
                        }
                    });
                }
                break;
            // Results from the text and multi-select screens. The editType inside the returned
            // extras, not the request code, selects which field is updated; a missing result or a
            // cancel changes nothing.
            case REQUEST_EDIT_DATA:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int editType = data.getExtras().getInt("editType");
                    String content = data.getExtras().getString("content");
                    updateUserInfo(editType, content);
                }

                break;
        }
    }

    /**
     * 根据类型弹出选择框
     */
    private void showPikerView(final int editType) {
        // Opens a picker for the field code. value holds the stored text of that field and is used
        // to preselect the matching row. The city code uses the two-level picker and returns
        // early. Every other code listed here fills options1Items. A code with no case leaves the
        // list empty before the single-column picker opens.
        String value = "";
        // Cleared first because the same list serves every field; without this the choices of the
        // last field would stay in front of the new ones.
        options1Items.clear();
        switch (editType) {
            // The ids simply count up from 0; only the names are read back, both for preselection
            // and as the value sent to the server.
            case EDIT_TYPE_BODYTYPE:
                options1Items.add(new ProvinceBean(0, "无", null, null));
                options1Items.add(new ProvinceBean(1, "熊", null, null));
                options1Items.add(new ProvinceBean(2, "肌肉", null, null));
                options1Items.add(new ProvinceBean(3, "匀称", null, null));
                options1Items.add(new ProvinceBean(4, "偏瘦", null, null));
                options1Items.add(new ProvinceBean(5, "苗条", null, null));
                options1Items.add(new ProvinceBean(6, "微胖", null, null));
                value = app.info.getUserInfo().getBodyType();
                break;
            case EDIT_TYPE_EMOTION:
                options1Items.add(new ProvinceBean(0, "单身", null, null));
                options1Items.add(new ProvinceBean(1, "恋爱中", null, null));
                options1Items.add(new ProvinceBean(2, "已婚", null, null));
                options1Items.add(new ProvinceBean(3, "离异", null, null));
                value = app.info.getUserInfo().getEmotion();
                break;
            // City choice needs two columns, so it has its own setup and never reaches the
            // single-column code below.
            case EDIT_TYPE_CITY:
                int option1 = 0;
                int option2 = 0;
                // Looks for the stored city name among every province's cities. When it is empty
                // or not found, the picker starts at 0,0, the first city of the first province.
                if (!TextUtils.isEmpty(app.info.getUserInfo().getCity())) {
                    for (int i = 0; i < city_list.size(); i++) {
                        for (int j = 0; j < city_list.get(i).size(); j++) {
                            if (app.info.getUserInfo().getCity().equals(city_list.get(i).get(j))) {
                                option1 = i;
                                option2 = j;
                                break;
                            }
                        }
                    }
                }
                // Linked mode makes the second column follow the province chosen in the first.
                pvOptionsTwo.setPicker(province_list, city_list, true);
                pvOptionsTwo.setCyclic(false, false, true);
                pvOptionsTwo.setSelectOptions(option1, option2);
                pvOptionsTwo.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        // Only the city name is stored and sent, not the province. For example,
                        // picking options1 = 2 and option2 = 0 stores city_list.get(2).get(0).
                        String location = city_list.get(options1).get(option2);
                        updateUserInfo(EDIT_TYPE_CITY, location);
                    }
                });
                pvOptionsTwo.show();
                return;
            // Choices for the getLikeSex field; the stored value is the choice text itself.
            case EDIT_TYPE_LIKESIX:
                options1Items.add(new ProvinceBean(0, "无", null, null));
                options1Items.add(new ProvinceBean(1, "1", null, null));
                options1Items.add(new ProvinceBean(2, "0", null, null));
                options1Items.add(new ProvinceBean(3, "0.5", null, null));
                options1Items.add(new ProvinceBean(4, "/", null, null));
                options1Items.add(new ProvinceBean(5, "直男", null, null));
                value = app.info.getUserInfo().getLikeSex();
                break;
            case EDIT_TYPE_FRIENDPURPOSE:
                options1Items.add(new ProvinceBean(0, "情侣", null, null));
                options1Items.add(new ProvinceBean(1, "朋友", null, null));
                options1Items.add(new ProvinceBean(2, "同好", null, null));
                options1Items.add(new ProvinceBean(3, "其他", null, null));
                value = app.info.getUserInfo().getFriendPurpose();
                break;
            // Eighteen shoe sizes as text, in half steps from "39" to "47" and then "48"; the
            // chosen text is stored unchanged.
            case EDIT_TYPE_PIN_CODE:
                options1Items.add(new ProvinceBean(0, "39", null, null));
                options1Items.add(new ProvinceBean(1, "39.5", null, null));
                options1Items.add(new ProvinceBean(2, "40", null, null));
                options1Items.add(new ProvinceBean(3, "40.5", null, null));
                options1Items.add(new ProvinceBean(4, "41", null, null));
                options1Items.add(new ProvinceBean(5, "41.5", null, null));
                options1Items.add(new ProvinceBean(6, "42", null, null));
                options1Items.add(new ProvinceBean(7, "42.5", null, null));
                options1Items.add(new ProvinceBean(8, "43", null, null));
                options1Items.add(new ProvinceBean(9, "43.5", null, null));
                options1Items.add(new ProvinceBean(10, "44", null, null));
                options1Items.add(new ProvinceBean(11, "44.5", null, null));
                options1Items.add(new ProvinceBean(12, "45", null, null));
                options1Items.add(new ProvinceBean(13, "45.5", null, null));
                options1Items.add(new ProvinceBean(14, "46", null, null));
                options1Items.add(new ProvinceBean(15, "46.5", null, null));
                options1Items.add(new ProvinceBean(16, "47", null, null));
                options1Items.add(new ProvinceBean(17, "48", null, null));
                value = app.info.getUserInfo().getJiaoma();
                break;
            // Choices for the getTimao field.
            case EDIT_TYPE_HAIR:
                options1Items.add(new ProvinceBean(0, "无毛", null, null));
                options1Items.add(new ProvinceBean(1, "稀疏", null, null));
                options1Items.add(new ProvinceBean(2, "均匀", null, null));
                options1Items.add(new ProvinceBean(3, "浓密", null, null));
                options1Items.add(new ProvinceBean(4, "森林", null, null));
                value = app.info.getUserInfo().getTimao();
                break;
            // Choices for the getJiaoxing field.
            case EDIT_TYPE_FOOT_TYPE:
                options1Items.add(new ProvinceBean(0, "清瘦骨感", null, null));
                options1Items.add(new ProvinceBean(1, "宽阔厚实", null, null));
                options1Items.add(new ProvinceBean(2, "高足弓", null, null));
                options1Items.add(new ProvinceBean(3, "扁平足", null, null));
                options1Items.add(new ProvinceBean(4, "长脚趾", null, null));
                options1Items.add(new ProvinceBean(5, "短脚趾", null, null));
                options1Items.add(new ProvinceBean(6, "五指匀称", null, null));
                options1Items.add(new ProvinceBean(7, "二趾长", null, null));
                options1Items.add(new ProvinceBean(8, "夹二趾", null, null));
                value = app.info.getUserInfo().getJiaoxing();
                break;
            // Choices for the getJiaozhi field.
            case EDIT_TYPE_FOOT_MATTER:
                options1Items.add(new ProvinceBean(0, "重味汗脚", null, null));
                options1Items.add(new ProvinceBean(1, "无味旱脚", null, null));
                options1Items.add(new ProvinceBean(2, "微汗微味", null, null));
                options1Items.add(new ProvinceBean(3, "微汗无味", null, null));
                value = app.info.getUserInfo().getJiaozhi();
                break;
        }
        // Loads the freshly built list into the shared single-column picker, without wrapping past
        // the ends.
        pvOptions.setPicker(options1Items);
        pvOptions.setCyclic(false);

        // Preselects the row whose name equals the stored value. For example, a stored emotion of
        // "已婚" matches index 2, while an unmatched or empty value leaves index 0.
        int option1 = 0;
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (value.equals(options1Items.get(i).getName())) {
                    option1 = i;
                    break;
                }
            }
        } else {
            option1 = 0;
        }
        pvOptions.setSelectOptions(option1);
        // The listener is set again on each open so it captures this call's editType; the chosen
        // index is turned back into its name and sent as the new value.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String v = options1Items.get(options1).getName();
                updateUserInfo(editType, v);
            }
        });
        pvOptions.show();
    }

    /**
     * Reads the province and city tree from the asset area2.json. Each Area adds its State to
     * province_list and its city names as one list to city_list, in the same order, which keeps
     * the two lists index-paired. Calling it a second time would append a second copy of every
     * entry.
     */
    private void getAreaInfo() {
        String area_str = FilesUtils.readAssets(ctx, "area2.json");
        ListDataResponse<Area> rs = ListDataResponse.parse(area_str, Area.class);
        for (Area area : rs.data) {
            province_list.add(area.State);
            ArrayList<String> citys = new ArrayList<>();
            for (Area.City city : area.Cities) {
                citys.add(city.city);
            }
            city_list.add(citys);
        }
    }

    /**
     * Sends the whole profile to the server with one field replaced, and applies the change
     * locally only after the server confirms it. Offline, it shows a toast and sends nothing.
     * While an earlier request is still pending, a new call does nothing at all, so that edit is
     * neither sent nor shown.
     */
    private void updateUserInfo(final int editType, final String value) {
        if (!CommonUtils.isNetworkAvailable(ctx)) {
            Toast.makeText(ctx, "无网络连接", Toast.LENGTH_SHORT).show();
        } else {
            if (updataNetworkTask == null) {
                // Id, session key, background colour and age are always sent as stored; this
                // screen never edits them.
                updataNetworkTask = NetworkTask.create(Constant.Url.BASE_URL + "User/updateUserInfo?interfaceType=app")
                        .appendBody("id", app.info.getUserInfo().getId() + "")
                        .appendBody("sessionKey", app.info.getSessionKey())
                        .appendBody("bgcolor", app.info.getUserInfo().getBgcolor())
                        .appendBody("age", app.info.getUserInfo().getAge() + "");
                // 先取当前资料，再用新值替换对应的一项
                String headImg = app.info.getUserInfo().getHeadImg();
                // Starts from a snapshot of every stored field so the request carries the full
                // profile; the server receives unchanged values for all fields except the edited
                // one.
                String name = app.info.getUserInfo().getName();
                // Numbers are sent as text, so an unset height or weight goes out as "0".
                String height = app.info.getUserInfo().getHeight() + "";
                String birthday = app.info.getUserInfo().getBirthday();
                String weight = app.info.getUserInfo().getWeight() + "";
                String emotion = app.info.getUserInfo().getEmotion();
                String location = app.info.getUserInfo().getCity();
                String likeSex = app.info.getUserInfo().getLikeSex();
                String friend_purpose = app.info.getUserInfo().getFriendPurpose();
                String body_type = app.info.getUserInfo().getBodyType();
                String type = app.info.getUserInfo().getType();
                String like_type = app.info.getUserInfo().getLikeType();
                String fetish_tendency = app.info.getUserInfo().getLianWu();
                String signature = app.info.getUserInfo().getSign();
                String pin_code = app.info.getUserInfo().getJiaoma();
                String hair = app.info.getUserInfo().getTimao();
                String foot_type = app.info.getUserInfo().getJiaoxing();
                String foot_matter = app.info.getUserInfo().getJiaozhi();
                String profile_sports = app.info.getUserInfo().getYundongah();
                String profile_leisure = app.info.getUserInfo().getXiuxianah();
                // Only the field named by editType takes the new value. An unknown code sends the
                // profile unchanged, and onUpdateSuccess then changes nothing either.
                switch (editType) {
                    case EDIT_TYPE_AVATAR:
                        headImg = value;
                        break;
                    case EDIT_TYPE_NAME:
                        name = value;
                        break;
                    case EDIT_TYPE_HEIGHT:
                        height = value;
                        break;
                    case EDIT_TYPE_BIRTHDAY:
                        birthday = value;
                        break;
                    case EDIT_TYPE_WEIGHT:
                        weight = value;
                        break;
                    case EDIT_TYPE_EMOTION:
                        emotion = value;
                        break;
                    case EDIT_TYPE_CITY:
                        location = value;
                        break;
                    case EDIT_TYPE_LIKESIX:
                        likeSex = value;
                        break;
                    case EDIT_TYPE_FRIENDPURPOSE:
                        friend_purpose = value;
                        break;
                    case EDIT_TYPE_BODYTYPE:
                        body_type = value;
                        break;
                    case EDIT_TYPE_TYPE:
                        type = value;
                        break;
                    case EDIT_TYPE_LIKE_TYPE:
                        like_type = value;
                        break;
                    case EDIT_TYPE_LIANWU:
                        fetish_tendency = value;
                        break;
                    case EDIT_TYPE_SIGN:
                        signature = value;
                        break;
                    case EDIT_TYPE_PIN_CODE:
                        pin_code = value;
                        break;
                    case EDIT_TYPE_HAIR:
                        hair = value;
                        break;
                    case EDIT_TYPE_FOOT_TYPE:
                        foot_type = value;
                        break;
                    case EDIT_TYPE_FOOT_MATTER:
                        foot_matter = value;
                        break;
                    case EDIT_TYPE_PROFILE_SPORTS:
                        profile_sports = value;
                        break;
                    case EDIT_TYPE_PROFILE_LEISURE:
                        profile_leisure = value;
                        break;
                }
                // The body keys are the names the server reads; they must stay in step with the
                // getters read above.
                updataNetworkTask.appendBody("headImg", headImg)
                        .appendBody("name", name)
                        .appendBody("height", height)
                        .appendBody("birthday", birthday)
                        .appendBody("weight", weight)
                        .appendBody("emotion", emotion)
                        .appendBody("city", location)
                        .appendBody("likeSex", likeSex)
                        .appendBody("friendPurpose", friend_purpose)
                        .appendBody("bodyType", body_type)
                        .appendBody("type", type)
                        .appendBody("likeType", like_type)
                        .appendBody("lianWu", fetish_tendency)
                        .appendBody("sign", signature)
                        .appendBody("jiaoma", pin_code)
                        .appendBody("timao", hair)
                        .appendBody("jiaoxing", foot_type)
                        .appendBody("jiaozhi", foot_matter)
                        .appendBody("yundongah", profile_sports)
                        .appendBody("xiuxianah", profile_leisure);
                // The post runs asynchronously, and all UI work happens in the callbacks below.
                updataNetworkTask.doPost2(new NetworkTaskListener() {
                    @Override
                    public void onTaskSuccess(NetworkTask task, String result) {
                        // ErrorChecker decides whether the reply counts as success, and with the
                        // last flag set it reports failures itself, so only a confirmed success
                        // reaches onUpdateSuccess.
                        Response rs = Response.parse(result);
                        if (ErrorChecker.success(act, rs, true)) {
                            onUpdateSuccess(editType, value);
                        }
                    }

                    @Override
                    public void onTaskReady(NetworkTask task) {
                        // The avatar upload may already be showing the dialog, so it is only shown
                        // when hidden.
                        if (!customProgressDialog.isShowing()) {
                            customProgressDialog.show();
                        }
                    }

                    @Override
                    public void onTaskError(NetworkTask task, final String error) {
                        // On a network error the message is shown, and the local profile keeps its
                        // old value.
                        Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onTaskCanceled(NetworkTask task) {

                    }

                    @Override
                    public void onTaskDone(NetworkTask task) {
                        // Clearing the task lets the next edit send again; this runs after success
                        // or error alike.
                        updataNetworkTask = null;
                        if (customProgressDialog.isShowing()) {
                            customProgressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Writes a confirmed value into the shared user info, using the same field codes as
     * updateUserInfo, then persists and redraws.
     */
    private void onUpdateSuccess(int editType, String value) {
        switch (editType) {
            case EDIT_TYPE_AVATAR:
                app.info.getUserInfo().setHeadImg(value);
                break;
            case EDIT_TYPE_NAME:
                app.info.getUserInfo().setName(value);
                break;
            case EDIT_TYPE_HEIGHT:
                // Height arrives as text. An empty value is stored as 0, which initData shows as
                // blank; otherwise, for example, "175" becomes 175.
                if (TextUtils.isEmpty(value)) {
                    app.info.getUserInfo().setHeight(0);
                } else {
                    app.info.getUserInfo().setHeight(Integer.parseInt(value));
                }
                break;
            case EDIT_TYPE_BIRTHDAY:
                app.info.getUserInfo().setBirthday(value);
                break;
            case EDIT_TYPE_WEIGHT:
                // Weight is converted the same way as height.
                if (TextUtils.isEmpty(value)) {
                    app.info.getUserInfo().setWeight(0);
                } else {
                    app.info.getUserInfo().setWeight(Integer.parseInt(value));
                }
                break;
            case EDIT_TYPE_EMOTION:
                app.info.getUserInfo().setEmotion(value);
                break;
            case EDIT_TYPE_CITY:
                app.info.getUserInfo().setCity(value);
                break;
            case EDIT_TYPE_LIKESIX:
                app.info.getUserInfo().setLikeSex(value);
                break;
            case EDIT_TYPE_FRIENDPURPOSE:
                app.info.getUserInfo().setFriendPurpose(value);
                break;
            case EDIT_TYPE_BODYTYPE:
                app.info.getUserInfo().setBodyType(value);
                break;
            case EDIT_TYPE_TYPE:
                app.info.getUserInfo().setType(value);
                break;
            case EDIT_TYPE_LIKE_TYPE:
                app.info.getUserInfo().setLikeType(value);
                break;
            case EDIT_TYPE_LIANWU:
                app.info.getUserInfo().setLianWu(value);
                break;
            case EDIT_TYPE_SIGN:
                app.info.getUserInfo().setSign(value);
                break;
            case EDIT_TYPE_PIN_CODE:
                app.info.getUserInfo().setJiaoma(value);
                break;
            case EDIT_TYPE_HAIR:
                app.info.getUserInfo().setTimao(value);
                break;
            case EDIT_TYPE_FOOT_TYPE:
                app.info.getUserInfo().setJiaoxing(value);
                break;
            case EDIT_TYPE_FOOT_MATTER:
                app.info.getUserInfo().setJiaozhi(value);
                break;
            case EDIT_TYPE_PROFILE_SPORTS:
                app.info.getUserInfo().setYundongah(value);
                break;
            case EDIT_TYPE_PROFILE_LEISURE:
                app.info.getUserInfo().setXiuxianah(value);
                break;
        }
        // Saves the changed info, refreshes every label through initData, and broadcasts
        // "ACTION_GET_USERINFO" so other screens can reload the profile.
        app.saveData(app.info);
        initData();
        sendBroadcast(new Intent("ACTION_GET_USERINFO"));
    }

    /**
     * Compresses and rotates the edited image into a new random .jpg, uploads it, and on success
     * sends the stored avatar value through updateUserInfo like any other field.
     */
    private void uploadAvatar(final String file) {
        String newPath = FilesUtils.getInstance().getExtFile(UUID.randomUUID().toString(), "jpg");
        PictureUtils.compressAndRotaingImage(file, newPath);
        // An empty path counts as an invalid image; the toast is shown and nothing is uploaded.
        if (TextUtils.isEmpty(newPath)) {
            UIUtils.toast(act, "图片无效", 0, true);
        } else {
            // 上传图片
            fileUploader.upload(newPath, new UploadListener() {

                @Override
                public void onUploadSuccess(String fileName) {
                    // The avatar value stored and sent is a fixed URL prefix joined to the file
                    // name the uploader returns.
                    updateUserInfo(EDIT_TYPE_AVATAR, "http://cdn.example/" + fileName);
                }

                @Override
                public void onUploadStart() {
                    // The dialog is dismissed in onUploadDone; after a success, the update that
                    // follows shows it again through onTaskReady.
                    if (!customProgressDialog.isShowing())
                        customProgressDialog.show();
                }

                @Override
                public void onUploadFiled(String msg) {
                    // Upload failure shows the uploader's message, and the stored avatar stays as
                    // it was.
                    UIUtils.toast(act, "图片上传失败" + msg, 0, true);
                }

                @Override
                public void onUploadDone() {
                    if (customProgressDialog.isShowing())
                        customProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Row click handler. Rows edited in another screen build an intent, which is started at the
     * end under REQUEST_EDIT_DATA. Rows using a picker or the action sheet open it directly and
     * leave intent null.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.edit_head_layout: // 头像
                    // The sheet can only be closed by choosing an item, which starts either the
                    // camera chain or the gallery chain.
                    new ActionSheetDialog(ctx)
                            .builder()
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The camera needs its output file before it starts; the
                                    // REQUEST_TAKE_PHOTO branch reads this same lastFile
                                    // afterwards. If no file can be created, the camera is not
                                    // started.
                                    EditDataActivity.this.lastFile = FilesUtils.getInstance().createExtFile(UUID.randomUUID().toString() + ".jpg"); // 创建一个新的临时文件
                                    if (EditDataActivity.this.lastFile != null) {
                                        PictureUtils.getInstance().takePhoto(act, lastFile, REQUEST_TAKE_PHOTO);
                                    }

                                }
                            })
                            .addSheetItem("从手机相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The gallery result returns under REQUEST_PICK_PHOTO and
                                    // carries its own URI, so no file is prepared here.
                                    PictureUtils.getInstance().selectPicture(act, REQUEST_PICK_PHOTO);
                                }
                            }).show();
                    break;
                case R.id.nickname_layout: // 昵称
                    intent = new Intent(ctx, AddContentActivity.class);
                    intent.putExtra("title", "修改昵称");
                    intent.putExtra("editType", EDIT_TYPE_NAME);
                    // The current label text is passed so the edit screen opens prefilled; blank
                    // text sends an empty string.
                    if (!TextUtils.isEmpty(nickname.getText())) {
                        intent.putExtra("content", nickname.getText());
                    } else {
                        intent.putExtra("content", "");
                    }
                    break;
                case R.id.height_layout: // 身高
                    intent = new Intent(ctx, AddContentActivity.class);
                    intent.putExtra("title", "修改身高(cm)");
                    intent.putExtra("editType", EDIT_TYPE_HEIGHT);
                    // Strips the unit added by initData: "175cm" has "cm" at index 3, so the
                    // editor receives "175".
                    String h = height.getText().toString();
                    if (!TextUtils.isEmpty(h)) {
                        h = h.substring(0, h.indexOf("cm"));
                    } else {
                        h = "";
                    }
                    intent.putExtra("content", h);
                    break;
                case R.id.birthday_layout: // 出生日期
                    // Starts the date picker at the shown birthday. Blank or unparsable text
                    // throws, the error is only printed, and the picker keeps whatever time it
                    // had.
                    try {
                        Date d1 = formatter.parse(birthday.getText().toString());
                        pvTime.setTime(d1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The chosen date is formatted as yyyy-MM-dd and sent as the new birthday.
                    pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            String data = formatter.format(date);
                            updateUserInfo(EDIT_TYPE_BIRTHDAY, data);
                        }
                    });
                    pvTime.show();
                    break;
                case R.id.weight_layout: // 体重
                    intent = new Intent(ctx, AddContentActivity.class);
                    intent.putExtra("title", "修改体重(kg)");
                    intent.putExtra("editType", EDIT_TYPE_WEIGHT);
                    // Strips "kg" the same way: "60kg" becomes "60".
                    String w = weight.getText().toString();
                    if (!TextUtils.isEmpty(w)) {
                        w = w.substring(0, w.indexOf("kg"));
                    } else {
                        w = "";
                    }
                    intent.putExtra("content", w);
                    break;
                // Single-choice fields open a picker in place and return no activity result.
                case R.id.emotional_state_layout: // 情感状态
                    showPikerView(EDIT_TYPE_EMOTION);
                    break;
                case R.id.dwelling_layout: // 居住地
                    showPikerView(EDIT_TYPE_CITY);
                    break;
                case R.id.sexuality_layout: // 性取向
                    showPikerView(EDIT_TYPE_LIKESIX);
                    break;
                case R.id.purpose_of_making_friends_layout: // 交友目的
                    showPikerView(EDIT_TYPE_FRIENDPURPOSE);
                    break;
                case R.id.body_type_layout: // 体型
                    showPikerView(EDIT_TYPE_BODYTYPE);
                    break;
                // Multi-value fields go to the selector with their stored string, not the tag
                // text.
                case R.id.type_layout: // 类型
                    intent = new Intent(ctx, SelectItemsActivity.class);
                    intent.putExtra("title", "类型");
                    intent.putExtra("editType", EDIT_TYPE_TYPE);
                    intent.putExtra("content", app.info.getUserInfo().getType());
                    break;
                case R.id.like_type_layout: // 喜欢类型
                    intent = new Intent(ctx, SelectItemsActivity.class);
                    intent.putExtra("title", "喜欢类型");
                    intent.putExtra("editType", EDIT_TYPE_LIKE_TYPE);
                    intent.putExtra("content", app.info.getUserInfo().getLikeType());
                    break;
                case R.id.fetish_tendency_layout: // 恋物倾向
                    intent = new Intent(ctx, SelectItemsActivity.class);
                    intent.putExtra("title", "恋物倾向");
                    intent.putExtra("editType", EDIT_TYPE_LIANWU);
                    intent.putExtra("content", app.info.getUserInfo().getLianWu());
                    break;
                case R.id.pin_code_layout: // 脚码
                    showPikerView(EDIT_TYPE_PIN_CODE);
                    break;
                case R.id.hair_layout:  // 体毛分布
                    showPikerView(EDIT_TYPE_HAIR);
                    break;
                case R.id.foot_type_layout: // 脚型
                    showPikerView(EDIT_TYPE_FOOT_TYPE);
                    break;
                case R.id.foot_matter_layout:   // 脚的质地
                    showPikerView(EDIT_TYPE_FOOT_MATTER);
                    break;
                case R.id.profile_sports_layout:    // 运动爱好
                    intent = new Intent(ctx, SelectItemsActivity.class);
                    intent.putExtra("title", "运动爱好");
                    intent.putExtra("editType", EDIT_TYPE_PROFILE_SPORTS);
                    intent.putExtra("content", app.info.getUserInfo().getYundongah());
                    break;
                case R.id.profile_leisure_layout:  // 休闲爱好
                    intent = new Intent(ctx, SelectItemsActivity.class);
                    intent.putExtra("title", "休闲爱好");
                    intent.putExtra("editType", EDIT_TYPE_PROFILE_LEISURE);
                    intent.putExtra("content", app.info.getUserInfo().getXiuxianah());
                    break;
                // The signature is prefilled from its label, just as the nickname is.
                case R.id.signature_layout: // 个性签名
                    intent = new Intent(ctx, AddContentActivity.class);
                    intent.putExtra("title", "个性签名");
                    intent.putExtra("editType", EDIT_TYPE_SIGN);
                    if (!TextUtils.isEmpty(signature.getText())) {
                        intent.putExtra("content", signature.getText());
                    } else {
                        intent.putExtra("content", "");
                    }
                    break;
            }
            // Only rows that built an intent start another screen; its result returns to the
            // REQUEST_EDIT_DATA case.
            if (intent != null) {
                startActivityForResult(intent, REQUEST_EDIT_DATA);
            }
        }
    };

    /**
     * Back closes the first open picker it finds, checking the date picker, then the single-column
     * picker, then the city picker. With none open, it goes through the same required-field check
     * as the top bar.
     */
    @Override
    public void onBackPressed() {
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        } else if (pvOptions != null && pvOptions.isShowing()) {
            pvOptions.dismiss();
        } else if (pvOptionsTwo != null && pvOptionsTwo.isShowing()) {
            pvOptionsTwo.dismiss();
        } else {
            exit();
        }
    }

    /**
     * 判断必须要完善的信息
     */
    private void exit() {
        // Lets the screen close only when the required fields are set, checked in order: name,
        // which must be non-empty and not "无名", then avatar, birthday and city. The first one
        // missing shows a 3000 ms toast and keeps the screen open; when all four are set, the
        // activity finishes.
        if (TextUtils.isEmpty(app.info.getUserInfo().getName()) || app.info.getUserInfo().getName().equals("无名")) {
            UIUtils.toast(act, "请设置昵称", 3000);
        } else if (TextUtils.isEmpty(app.info.getUserInfo().getHeadImg())) {
            UIUtils.toast(act, "请设置头像", 3000);
        } else if (TextUtils.isEmpty(app.info.getUserInfo().getBirthday())) {
            UIUtils.toast(act, "请设置生日", 3000);
        } else if (TextUtils.isEmpty(app.info.getUserInfo().getCity())) {
            UIUtils.toast(act, "请设置居住地", 3000);
        } else {
            finish();
        }
    }
}
