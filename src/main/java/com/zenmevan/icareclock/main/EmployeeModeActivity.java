/*
 * Shows one employee at a time: when an NFC tag or a fingerprint identifies someone, it posts a
 * status change and pops up that employee's card with recent clock times. It builds on
 * TrackingActivity, which supplies inputList, fingerprintList, employeeList, postStatus,
 * canSubmitAction, the timers and the reader callbacks. This class fills those hooks with screen
 * updates. Employee data loads in onStart and reloads on onDataChangeAlert. onStatusUpdateSuccess
 * zooms the card in and restarts actionDetailsTimer, and onEndEmployeeTransitionView zooms it out
 * again.
 */
package com.zenmevan.icareclock.main;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.beans.InOutBean;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.bumptech.glide.Glide;
import com.fgtit.fpcore.FPMatch;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class EmployeeModeActivity extends TrackingActivity {
    @BindView(R.id.tvTitle)
    AutofitTextView title;
    @BindView(R.id.btnEmployeeAction)
    AppCompatButton actionButton;
    @BindView(R.id.img_employee)
    ImageView vEmployeeImage;
    @BindView(R.id.tv_employeename)
    AutofitTextView vEmployeeName;
    @BindView(R.id.tv_employeeTitle)
    AutofitTextView vEmployeeTitle;
    @BindView(R.id.employeeCard)
    FrameLayout employeeCard;
    @BindView(R.id.tv_in1)
    AutofitTextView vIn1;
    @BindView(R.id.tv_in2)
    AutofitTextView vIn2;
    @BindView(R.id.tv_out1)
    AutofitTextView vOut1;
    @BindView(R.id.tv_out2)
    AutofitTextView vOut2;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;

    private Animation eCardZoomInAnim;
    private Animation eCardZoomOutAnim;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_employee_mode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setToolBar(this);
        // No manual action button is shown, so status changes here come from foundNewDevice and
        // capturedFingerPrint.
        actionButton.setEnabled(false);
        actionButton.setVisibility(View.GONE);
        // parentLayout is the anchor for the Snackbars this screen shows.
        parentLayout = findViewById(R.id.employeeCoordinatorLayout);
        // INVISIBLE rather than GONE, so the card keeps its layout space while hidden and can zoom
        // in place.
        employeeCard.setVisibility(View.INVISIBLE);
        eCardZoomInAnim = AnimationUtils.loadAnimation(this, R.anim.employee_card_zoom_in);
        eCardZoomOutAnim = AnimationUtils.loadAnimation(this, R.anim.employee_card_zoom_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the data is refreshed whenever the screen becomes visible again.
        getEmployeeData(true);
    }

    @Override
    protected void foundNewDevice(String readerData) {
        // Tags not found in inputList are ignored without any message.
        if (inputList != null && inputList.size() > 0
                && inputList.containsKey(readerData)) {
            if (canSubmitAction(readerData)) {
                // Stores the time of this accepted scan in newlyPassedAction under the tag key,
                // then posts the status for the id mapped to that tag.
                newlyPassedAction.put(readerData, System.currentTimeMillis());
                postStatus(inputList.get(readerData));
            } else {
                Snackbar.make(parentLayout, getString(R.string.quick_consecutive_actions_alert), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void dismissLoaders() {
        // progressBar is an optional binding and may be null.
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    @Override
    protected void onEmployeeDataRetrieved() {
    }

    @Override
    protected void onEndEmployeeTransitionView() {
        updateEmployeeCard(false);
    }

    private void updateEmployeeCard(final boolean zoomIn) {
        // Posted to the UI thread so the card can be toggled from any caller.
        runOnUiThread(() -> {
            if (zoomIn) {
                employeeCard.startAnimation(eCardZoomInAnim);
                employeeCard.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set as the zoom-out starts, so the card ends INVISIBLE.
                employeeCard.startAnimation(eCardZoomOutAnim);
                employeeCard.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onStatusUpdateSuccess(int pos) {
        // pos indexes employeeList and must be valid there.
        EmployeeBean tempBean = employeeList.get(pos);

        vEmployeeName.setText(tempBean.employeeName);
        vEmployeeTitle.setText(tempBean.employeeTitle);

        Glide.with(this).load(tempBean.employeePhoto).
                apply(GeneralUtils.defaultImageOptions(R.drawable.img_loading, R.drawable.ic_employee_profile)).into(vEmployeeImage);
        vIn1.setText("");
        vIn2.setText("");
        vOut1.setText("");
        vOut2.setText("");

        final List<InOutBean> inOutBeanList = tempBean.InOutList;
        // Uses the same window as the adapter: 6 entries ending in an "in" give sublist(3,6),
        // which fills In1, Out1 and In2. There is no empty check here, so InOutList must hold at
        // least one entry.
        int windowSize = inOutBeanList.get(inOutBeanList.size() - 1).isIn ? 3 : 4;

        final List<InOutBean> tempInOutList = inOutBeanList.subList(Math.max(inOutBeanList.size() - windowSize, 0), inOutBeanList.size());

        for (int i = 1; i <= tempInOutList.size(); i++) {
            switch (i) {
                case 1:
                    vIn1.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                    break;
                case 2:
                    vOut1.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                    break;
                case 3:
                    vIn2.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                    break;
                case 4:
                    vOut2.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                    break;
            }
        }

        GeneralUtils.playSound(this, tempBean.isIn ? ConstantValues.EMPLOYEE_STATUS_IN : ConstantValues.EMPLOYEE_STATUS_OUT);
        updateEmployeeCard(true);
        // The earlier timer is cancelled before starting again, so the display time counts from
        // this latest update.
        cancelRunningTimer();
        actionDetailsTimer.start();
    }

    @Override
    protected void onReaderStatusChange(boolean isOpen) {
        if (isOpen) {
            title.setText(getString(R.string.nfc_status_ready));
            // imgInputStatus is optional. Without it the method returns after setting the title
            // and leaves imgStatus unchanged.
            if (imgInputStatus == null) {
                return;
            }
            imgInputStatus.setImageDrawable(null);
            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_listening_nfc, null));
            // The cast below requires nfc_on_animation to inflate to an AnimationDrawable.
            imgInputStatus.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.nfc_on_animation, null));
            ((AnimationDrawable) imgInputStatus.getBackground()).start();
        } else {
            title.setText(getString(R.string.nfc_status_off));
            if (imgInputStatus == null) {
                return;
            }
            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nfc_off, null));
            imgInputStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.nfc_off, null));
        }
    }

    @Override
    protected void onDataChangeAlert() {
        getEmployeeData(true);
    }

    @Override
    public void capturedFingerPrint(byte[] fingerprint) {
        if (fingerprint != null) {
            String employeeId = "";
            // Only scores above 50 count and the highest wins. On a tie, the first key iterated
            // wins. With no match, employeeId stays empty and nothing is posted.
            int bestScore = 0;
            for (byte[] tempFinger : fingerprintList.keySet()) {
                // Every enrolled template is compared, so the matching cost grows with the size of
                // fingerprintList.
                int score = FPMatch.getInstance().MatchFingerData(tempFinger, fingerprint);
                if (score > MODERATE_FINGER_PRINT_SCORE) {
                    if (score > bestScore) {
                        employeeId = fingerprintList.get(tempFinger);
                        bestScore = score;
                    }
                }
            }
            if (!GeneralUtils.isNullorEmpty(employeeId)) {
                postStatus(employeeId);
            }
        }
    }

    @Override
    protected void updateBluetoothReaderStatus(ConstantValues.BLUETOOTH_READER_STATUS bluetoothReaderResult) {
        // The new status is recorded before the UI updates.
        readerStatus = bluetoothReaderResult;
        switch (bluetoothReaderResult) {
            case CONNECTED:
                btnRead.setEnabled(true);
                btnRead.show();
                tvReaderName.setVisibility(View.VISIBLE);
                tvReaderName.setText(mConnectedDeviceName);
                tvReaderStatus.setText(R.string.status_connected);
                tvReaderStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
                title.setText(R.string.bluetooth_reader_status_pending);
                imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_listening_clock, null));
                break;

            case NOT_CONNECTED:
                btnRead.setEnabled(false);
                btnRead.hide();
                tvReaderName.setText("");
                tvReaderName.setVisibility(View.GONE);
                tvReaderStatus.setText(R.string.action_connect_device);
                tvReaderStatus.setTextColor(getResources().getColor(R.color.colorGray));
                title.setText(R.string.bluetooth_reader_status_not_connected);
                // The reader layout shows here, and a tap on it calls submit through the click
                // bound in CustomActivity_ViewBinding.
                bluetoothReaderLayout.setVisibility(View.VISIBLE);
                imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_white_finger_print, null));
                break;

            case LISTENING:
                btnRead.setEnabled(false);
                btnRead.hide();
                tvReaderStatus.setText(R.string.status_listening);
                tvReaderName.setVisibility(View.VISIBLE);
                title.setText(R.string.bluetooth_reader_status_listening);
                imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_finger_print_blue, null));
                break;

            case NOT_AVAILABLE:
                // NOT_AVAILABLE only hides the reader layout and leaves the title and icon
                // unchanged.
                bluetoothReaderLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void updateNFCReaderStatus(ConstantValues.NFC_READER_STATUS nfcReaderResult) {
        // Only NOT_AVAILABLE is handled here. Every other NFC status goes to the superclass.
        if (nfcReaderResult == ConstantValues.NFC_READER_STATUS.NOT_AVAILABLE) {
            this.nfcReaderStatus = nfcReaderResult;
            if (imgInputStatus != null) {
                imgInputStatus.setVisibility(View.INVISIBLE);
            }
            title.setText(R.string.nfc_status_off);
            imgStatus.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_finger_print_blue, null));
        } else {
            super.updateNFCReaderStatus(nfcReaderResult);
        }
    }
}
