/*
 * Maps a radio group of five speed buttons to integer speed levels from -2 to 2 and forwards the
 * level to the RecordEditor whenever the checked button changes. The constructor registers itself
 * as click listener on the root and as checked-change listener on the group, then checks the
 * normal button. setSpeedLevel works the other way, checking the button for a level so that
 * onCheckedChanged reports it to the editor; a click on the root view hides the panel.
 */
package com.taobao.taopai.business.media;

import android.view.View;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;

public class ShiftSpeedManager implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private final RadioGroup llShiftSpeed;
    private final View flShiftSpeedRoot;
    private RecordEditor recordEditor;

    public ShiftSpeedManager(View root, RecordEditor recordEditor) {
        this.recordEditor = recordEditor;
        this.flShiftSpeedRoot = root;
        root.setOnClickListener(this);

        llShiftSpeed = root.findViewById(R.id.ll_shift_speed);
        llShiftSpeed.setOnCheckedChangeListener(this);
        root.setOnClickListener(this);
        llShiftSpeed.check(R.id.btn_normal);
    }

    public void hide() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // btn_normal and any id not listed here both give level 0.
        int speedLevel = 0;
        if (checkedId == R.id.btn_normal) {
            speedLevel = 0;
        } else if (checkedId == R.id.btn_fastest) {
            speedLevel = 2;
        } else if (checkedId == R.id.btn_fast) {
            speedLevel = 1;
        } else if (checkedId == R.id.btn_slow) {
            speedLevel = -1;
        } else if (checkedId == R.id.btn_slowest) {
            speedLevel = -2;
        }
        // With no editor the selection only changes the buttons.
        if (recordEditor != null) {
            recordEditor.setRecordSpeed(speedLevel);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the button group itself are ignored; only the root id hides the panel.
        if (id == R.id.ll_shift_speed) {
            return;
        }
        if (id == R.id.rl_shift_speed_root) {
            hide();
        }
    }

    public void setSpeedLevel(int speedLevel) {
        // Any value outside -2 to 2 falls to the normal button, the same level 0 that
        // onCheckedChanged uses as its default.
        switch (speedLevel) {
            case 1:
                llShiftSpeed.check(R.id.btn_fast);
                break;
            case 2:
                llShiftSpeed.check(R.id.btn_fastest);
                break;
            case -1:
                llShiftSpeed.check(R.id.btn_slow);
                break;
            case -2:
                llShiftSpeed.check(R.id.btn_slowest);
                break;
            default:
                llShiftSpeed.check(R.id.btn_normal);
                break;
        }
    }

    public void show() {
        if (flShiftSpeedRoot != null) {
            flShiftSpeedRoot.setVisibility(View.VISIBLE);
        }
    }
}
