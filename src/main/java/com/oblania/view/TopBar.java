/*
 * Builds a title bar as a RelativeLayout with a left button, a right button and a centred
 * single-line title, all created in code rather than inflated. The three-argument constructor
 * reads the TopBar styleable attributes into fields, then creates, positions and styles the
 * children from those fields; the other two constructors chain into it. The public setters later
 * change the text, colour, size or icon of the children and keep the fields in step. Clicks on
 * either button go to a TopBarClickListener, which can be set at any time through
 * setTopBarClickListener.
 */
package com.oblania.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.anada.R;

/**
 * @Describe TopBar自定义View控件
 */
public class TopBar extends RelativeLayout {

    private static final String TAG = "TopBar";//TopBar的Tag标记

    /**
     * 左边的按钮的文本，颜色，背景以及文字大小
     */
    private String leftText;//左边按钮的文字
    /**
     * These defaults apply when the matching XML attribute is absent; colours are ARGB ints, so
     * the left text defaults to opaque white and the right and title texts to opaque black.
     */
    private int leftTextColor = 0xffffffff;//左边按钮文字的颜色
    /**
     * Despite its name, this drawable is shown as a compound icon to the left of the button text,
     * while the button's real background is made transparent.
     */
    private Drawable leftBackground;//左边按钮的背景（颜色或图）
    /**
     * Sizes are kept in pixels and applied with COMPLEX_UNIT_PX, so the default 18 means 18 px on
     * every screen density, not 18 sp.
     */
    private float leftTextSize = 18;//左边按钮文字大小（单位为：px)
    /**
     * 右边按钮的文本，颜色，背景以及文字大小
     */
    private String rightText;//右边按钮的文字
    private int rightTextColor = 0xff000000;//右边按钮文字的颜色
    /**
     * Shown as a compound icon after the right button's text, not as its background.
     */
    private Drawable rightBackground;//右边按钮的背景（颜色或图）
    private float rightTextSize = 18;//右边按钮文字大小（单位是：px)
    /**
     * 中间标题的文字，颜色和大小
     */
    private String titleStr;//中间标题的文字
    private int titleTextColor = 0xff000000;//文字的颜色
    private float titleTextSize = 20;//中间文字的大小（px)
    /**
     * 左边，右边，中间三个控件的布局文件
     */
    private LayoutParams leftBtnLayoutParams;//左边按钮的控件布局
    private LayoutParams rightBtnLayoutParams;//右边按钮的布局
    private LayoutParams titleLayoutParams;//中间控件的布局
    /**
     * 左边，右边，中间三个控件
     */
    private Button leftBtn;//左边按钮
    private Button rightBtn;//右边按钮
    private TextView title;//中间的文本空间
    /**
     * 上下文的Context
     */
    private Context context;
    /**
     * 左边，右边，中间控件的各自的ID，在用代码生成控件的时候，方便区分控件以及对控件进行操作
     */
    private static int LEFT_BTN_ID = 1;//左边按钮ID
    /**
     * The ids are static, so every TopBar instance gives its three children the same ids.
     */
    private static int TITLE_ID = 2;//中间标题控件ID
    private static int RIGHT_BTN_ID = 3;//右边按钮ID

    /**
     * Null until setTopBarClickListener is called; the click handlers read it only when a click
     * happens, so it can be set or replaced after construction.
     */
    private TopBarClickListener topBarClickListener;//TopBar的按钮监听器

    /**
     * 设置TopBar监听器
     *
     * @param topBarClickListener
     */
    public void setTopBarClickListener(TopBarClickListener topBarClickListener) {
        this.topBarClickListener = topBarClickListener;
    }

    public TopBar(Context context) {
        // Passes null attrs, so no attribute is found and every field keeps its default.
        this(context, null);
        this.context = context;
    }

    public TopBar(Context context, AttributeSet attrs) {
        // Inflation from XML enters here; defStyle 0 means no default style attribute is
        // consulted.
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * 主要初始化变量，TopBar的控件的初始化
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // In the layout editor preview the constructor stops here, so no children are added and
        // the bar shows as an empty RelativeLayout.
        if (this.isInEditMode()) {//判断当前的View是否是当前首选项（预览）布局
            return;
        }
        //得到Theme的主题的styleable的宏，将一些控件的属性设置在styleable里面
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TopBar, defStyle, 0);
        // Only attributes actually set in XML are visited. Unset ones keep their field defaults
        // (null text, and the sizes and colors of the fallback values passed below).
        int n = typedArray.getIndexCount();//获取自定义属性的个数
        for (int i = 0; i < n; i++) {
            int atr = typedArray.getIndex(i);//得到每个属性的index值
            // The case numbers must equal the index constants generated for each attribute in
            // R.styleable.TopBar; if that styleable changes, these numbers must change to match or
            // values will land in the wrong fields.
            switch (atr) {
                case 0://中间文本
                    titleStr = typedArray.getString(atr);
                    break;
                case 1://中间文字的大小
                    // getDimension converts the XML value, such as dp or sp, into pixels, which
                    // matches the COMPLEX_UNIT_PX used when the size is applied.
                    titleTextSize = typedArray.getDimension(atr, 20);
                    break;
                case 2://中间文字的颜色
                    titleTextColor = typedArray.getColor(atr, 0xff000000);//颜色默认是黑色
                    break;
                case 3://左边按钮文本的颜色
                    leftTextColor = typedArray.getColor(atr, 0xffffffff);
                    break;
                case 4://左边按钮的背景（颜色或图）
                    leftBackground = typedArray.getDrawable(atr);
                    break;
                case 5://左边按钮文本文字
                    leftText = typedArray.getString(atr);
                    break;
                case 6://左边按钮的文字大小
                    leftTextSize = typedArray.getDimension(atr, 18);
                    break;
                case 7://右边文本文字的颜色
                    rightTextColor = typedArray.getColor(atr, 0xff000000);
                    break;
                case 8://右边按钮的背景（颜色或图）
                    rightBackground = typedArray.getDrawable(atr);
                    break;
                case 9://右边文字
                    rightText = typedArray.getString(atr);
                    break;
                case 10://右边按钮文字大小
                    rightTextSize = typedArray.getDimension(atr, 18);
                    break;
            }
        }
        typedArray.recycle();//回收TypedArray，以便它们可以被重用
        leftBtn = new Button(context);//初始化左边按钮
        rightBtn = new Button(context);//初始化右边按钮
        title = new TextView(context);//初始化中间标题文本
        leftBtn.setId(LEFT_BTN_ID);//给左边的按钮设置ID
        rightBtn.setId(RIGHT_BTN_ID);//给右边的按钮设置ID
        title.setId(TITLE_ID);//给中间文本设置ID
        leftBtnLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);//设置左边按钮的布局等宽和等高为内容高度
        rightBtnLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);//设置右边边按钮的布局等宽和等高为内容高度
        titleLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);//设置中间标题文本的布局等宽和等高为内容高度
        // Each child is pinned only to a parent edge or to the centre; no rule places the children
        // relative to each other, so the title is laid out without regard to the buttons.
        leftBtnLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);//左边的按钮居于父容器的左边
        leftBtnLayoutParams.setMargins(0, 0, 0, 0);//设置左边的外边距为0
        leftBtnLayoutParams.addRule(CENTER_VERTICAL, TRUE);//左边的按钮文字相对于父容器垂直居中
        rightBtnLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);//右边的按钮居于父容器的右边
        // The 12 is in raw pixels, so the visible gap changes with screen density.
        rightBtnLayoutParams.setMargins(0, 0, 12, 0);//设置右边的外边距，距离右边有12个像素单位
        rightBtnLayoutParams.addRule(CENTER_VERTICAL, TRUE);//右边的按钮文字相对于父容器垂直居中
        titleLayoutParams.addRule(CENTER_IN_PARENT, TRUE);//中间的文字相对于父容器居中

        // Add order is drawing order, so the title, added last, draws on top of a button wherever
        // the two overlap.
        addView(leftBtn, leftBtnLayoutParams);//将左按钮添加至TopBar容器中去
        addView(rightBtn, rightBtnLayoutParams);//将右按钮添加至TopBar容器中去
        addView(title, titleLayoutParams);//将中间文字添加至TopBar容器中去
        //根据获得属性，初始化TopBar的左按钮，右边按钮和中间标题文字
        if (TextUtils.isEmpty(leftText)) leftText = "";
        // Unset text attributes leave these fields null; they are turned into empty strings so
        // each child starts blank.
        if (TextUtils.isEmpty(rightText)) rightText = "";
        if (TextUtils.isEmpty(titleStr)) titleStr = "";
        //初始化左边按钮
        if (leftBackground != null) {
            // setCompoundDrawables uses the drawable's current bounds, which start empty, so they
            // are set to its minimum size first or the icon would not show.
            leftBackground.setBounds(0, 0, leftBackground.getMinimumWidth(), leftBackground.getMinimumHeight());
            leftBtn.setCompoundDrawables(leftBackground, null, null, null);
        }
        // The transparent colour replaces the default button background, leaving only the text and
        // the optional icon visible.
        leftBtn.setBackgroundColor(Color.TRANSPARENT);
        leftBtn.setText(leftText);
        leftBtn.setTextColor(leftTextColor);
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        //初始化右边按钮
        if (rightBackground != null) {
            rightBackground.setBounds(0, 0, rightBackground.getMinimumWidth(), rightBackground.getMinimumHeight());
            rightBtn.setCompoundDrawables(null, null, rightBackground, null);
        }
        rightBtn.setText(rightText);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        rightBtn.setTextColor(rightTextColor);
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
        //初始化中间标题文本
        title.setEllipsize(TextUtils.TruncateAt.MIDDLE);//文字过长的情况下，在中间用“...”来省略
        title.setSingleLine(true);//文字过长的情况下不区分段落
        title.setText(titleStr);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.setTextColor(titleTextColor);
        //两个按钮设置监听器
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing.
                if (topBarClickListener != null) {
                    topBarClickListener.leftBtnClick();
                }
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topBarClickListener != null) {
                    topBarClickListener.rightBtnClick();
                }
            }
        });
    }

    /**
     * 获取窗口的Title
     * @return
     */
    public String getTitle(){
        // Reads the shown text rather than titleStr, so the result reflects setTitle calls, which
        // do not update titleStr.
        return title.getText().toString();
    }

    /**
     * 设置窗口的Title
     * @param theTitle
     */
    public void setTitle(String theTitle){
        title.setText(theTitle);
    }

    /**
     * 设置界面左边的button的文本并设置颜色和大小
     *
     * @param textStr
     * @param textColor
     * @param textSize
     */
    public void setLeftBtnText(String textStr, int textColor, int textSize) {
        leftText = textStr;
        leftBtn.setText(leftText);
        // textColor and textSize are resource ids, not raw values: the colour is looked up in the
        // resources and the size is turned into pixels by getDimension, e.g. a 9sp dimension with
        // a scaled density of 2 becomes 18 px.
        leftTextColor = context.getResources().getColor(textColor);
        leftBtn.setTextColor(leftTextColor);
        leftTextSize = context.getResources().getDimension(textSize);
        leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
    }

    /**
     * 设置界面左边的Button的背景
     * @param resourceID
     */
    public void setLeftBtnDrawable(int resourceID) {
        // An id of 0 removes the icon and returns early, leaving the transparent background from
        // the constructor as it is.
        if(resourceID==0){
            leftBackground=null;
            leftBtn.setCompoundDrawables(null,null,null,null);
            return;
        }
        leftBackground = context.getResources().getDrawable(resourceID);
        if (leftBackground != null) {
            // As in the constructor, the bounds are set to the drawable's minimum size before it
            // is placed to the left of the text.
            leftBackground.setBounds(0, 0, leftBackground.getMinimumWidth(), leftBackground.getMinimumHeight());
            leftBtn.setCompoundDrawables(leftBackground, null, null, null);
        }
        leftBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 设置窗口右边的Button的文本并设置文本的颜色和大小
     *
     * @param textStr
     * @param textColor
     * @param textSize
     */
    public void setRightBtnText(String textStr, int textColor, int textSize) {
        rightText = textStr;
        rightBtn.setText(rightText);
        // The arguments follow the same resource-id contract as setLeftBtnText.
        rightTextColor = context.getResources().getColor(textColor);
        rightBtn.setTextColor(rightTextColor);
        rightTextSize = context.getResources().getDimension(textSize);
        rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    }

    /**
     * 设置窗口右边的Button的背景
     * @param resourceID
     */
    public void setRightBtnDrawable(int resourceID) {
        // An id of 0 removes the right icon; any other id is loaded and shown after the text.
        if(resourceID==0){
            rightBackground=null;
            rightBtn.setCompoundDrawables(null,null,null,null);
            return;
        }
        rightBackground = context.getResources().getDrawable(resourceID);
        if (rightBackground != null) {
            rightBackground.setBounds(0, 0, rightBackground.getMinimumWidth(), rightBackground.getMinimumHeight());
            rightBtn.setCompoundDrawables(null, null, rightBackground, null);
        }
        rightBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    public Button getRightBtn(){
        // Hands out the live button, so callers can change it directly without updating the fields
        // kept here.
        return rightBtn;
    }


}
