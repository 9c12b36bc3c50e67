/*
 * Lets the user pick one of three visibility choices and returns it as "0", "1" or "2" in the
 * "value" result extra. process checks the radio button that matches the incoming "value" extra.
 * Tapping each label checks its own button. The right top-bar button returns RESULT_OK with the
 * choice, and the left one finishes without setting a result.
 */
package com.oblania.anada;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.ixvinia.app.BaseActivity;
import com.oblania.view.TopBar;
import com.oblania.view.TopBarClickListener;

public class WhoCanSeeActivity extends BaseActivity {
    private TopBar topBar;
    private RadioButton radiobutton_one, radiobutton_two, radiobutton_three;


    @Override
    protected int initLayout() {
        return R.layout.who_can_see;
    }

    @Override
    protected void initViews() {
        topBar = (TopBar) findViewById(R.id.who_can_see_tbr);
        radiobutton_one = (RadioButton) findViewById(R.id.radiobutton_one);
        radiobutton_two = (RadioButton) findViewById(R.id.radiobutton_two);
        radiobutton_three = (RadioButton) findViewById(R.id.radiobutton_three);
    }

    @Override
    protected void process() {
        // The caller must supply the "value" extra. Any string other than "0", "1" or "2" leaves
        // the buttons as the layout set them.
        String value = getIntent().getStringExtra("value");
        if(value.equals("0")){
            radiobutton_one.setChecked(true);
        }else if(value.equals("1")){
            radiobutton_two.setChecked(true);
        }else if(value.equals("2")){
            radiobutton_three.setChecked(true);
        }
    }

    @Override
    protected void setEvent() {
        topBar.setTopBarClickListener(new TopBarClickListener() {
            @Override
            public void rightBtnClick() {
                Intent intent = new Intent();
                // If more than one button is checked, the first in one, two, three order wins. If
                // none is checked, RESULT_OK is still returned but without a "value" extra.
                if(radiobutton_one.isChecked()){
                    intent.putExtra("value","0");
                }else if(radiobutton_two.isChecked()){
                    intent.putExtra("value","1");
                }else if(radiobutton_three.isChecked()){
                    intent.putExtra("value","2");
                }
                setResult(RESULT_OK,intent);
                finish();
            }

            @Override
            public void leftBtnClick() {
                finish();
            }
        });

        // Each label makes its text a tap target for its button, which works the same as tapping
        // the button itself.
        findViewById(R.id.one_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiobutton_one.setChecked(true);
            }
        });

        findViewById(R.id.two_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiobutton_two.setChecked(true);
            }
        });

        findViewById(R.id.three_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radiobutton_three.setChecked(true);
            }
        });
    }
}
