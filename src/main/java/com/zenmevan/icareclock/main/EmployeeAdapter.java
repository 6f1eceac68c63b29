/*
 * Lists employees in a RecyclerView with name filtering, each row's recent clock times and a
 * status button. The button asks for confirmation and then broadcasts a status-change intent. Two
 * lists are kept: employeeOriginalList is the full source and employeeList is what is shown. The
 * Filter builds results on its worker thread and swaps them into employeeList when it publishes.
 * updateList replaces the source and reruns the filter, so the displayed rows change only after
 * publishing. The shared click listener finds its employee through the row position stored as the
 * button's tag at bind time.
 */
package com.zenmevan.icareclock.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.beans.InOutBean;
import com.zenmevan.icareclock.common.ConstantValues;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.EmployeeViewHolder> implements Filterable {
    private Context mContext;
    /**
     * The rows currently shown. The filter's publish step replaces this list, and it can be the
     * very same object as employeeOriginalList when the query is empty.
     */
    private ArrayList<EmployeeBean> employeeList;
    /**
     * The full unfiltered list that getFilteredResults searches.
     */
    private ArrayList<EmployeeBean> employeeOriginalList;
    private Filter filter;

    EmployeeAdapter(Context context, ArrayList<EmployeeBean> employeeLists) {
        this.mContext = context;
        this.employeeList = employeeLists;
        // Both fields start as the same list, so until a filter publishes, the rows shown are the
        // source rows.
        this.employeeOriginalList = employeeLists;
    }

    /**
     * Sets a new source and refilters it with the given query. The filtering itself runs
     * asynchronously.
     */
    void updateList(ArrayList<EmployeeBean> employeeLists, String constraint) {
        this.employeeOriginalList = employeeLists;
        getFilter().filter(constraint);
        // This runs before the filter publishes, so it redraws the previous employeeList.
        // publishResults notifies again with the new list.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final EmployeeViewHolder holder, int position) {
        EmployeeBean tempBean = employeeList.get(position);
        final List<InOutBean> inOutBeanList = tempBean.InOutList;

        holder.vEmployeeName.setText(tempBean.employeeName);
        holder.vEmployeeTitle.setText(tempBean.employeeTitle);

        holder.btnStatus.setOnClickListener(setEmployeeStatusListener);
        // One status index picks the button label and color from parallel resource arrays.
        int action = tempBean.isIn ? ConstantValues.EMPLOYEE_STATUS_IN : ConstantValues.EMPLOYEE_STATUS_OUT;
        holder.btnStatus.setText(mContext.getResources().getStringArray(R.array.employeeActionStatusTitle)[action]);
        holder.btnStatus.setTextColor(mContext.getResources().getIntArray(R.array.employeeActionStatusColor)[action]);
        // The position is stored as the tag so the single shared listener knows which row was
        // tapped.
        holder.btnStatus.setTag(position);

        Glide.with(mContext).load(tempBean.employeePhoto).
                apply(GeneralUtils.defaultImageOptions(R.drawable.img_loading, R.drawable.ic_employee_profile)).into(holder.vEmployeeImage);
        // Cleared first because a recycled holder may still show another employee's times.
        holder.vIn1.setText("");
        holder.vIn2.setText("");
        holder.vOut1.setText("");
        holder.vOut2.setText("");

        if (inOutBeanList != null && inOutBeanList.size() > 0) {
            holder.lineSeparator.setVisibility(View.VISIBLE);
            // The window is 3 entries when the last entry is an "in" and 4 otherwise. Example:
            // with 7 entries ending in an "out", sublist(3,7) fills In1, Out1, In2 and Out2. With
            // 5 entries ending in an "in", sublist(2,5) fills In1, Out1 and In2. With 2 entries,
            // max(2-4,0)=0 keeps both.
            int windowSize = inOutBeanList.get(inOutBeanList.size() - 1).isIn ? 3 : 4;
            final List<InOutBean> tempInOutList = inOutBeanList.subList(Math.max(inOutBeanList.size() - windowSize, 0), inOutBeanList.size());
            // Slots follow position in the window in the order In1, Out1, In2, Out2, and any
            // unused slots stay blank.
            for (int i = 1; i <= tempInOutList.size(); i++) {
                switch (i) {
                    case 1:
                        holder.vIn1.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                        break;
                    case 2:
                        holder.vOut1.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                        break;
                    case 3:
                        holder.vIn2.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                        break;
                    case 4:
                        holder.vOut2.setText(GeneralUtils.GetLocalTime(tempInOutList.get(i - 1).clockedTime));
                        break;
                }
            }
        } else {
            // With no clock entries, the separator is removed and all four time fields stay empty.
            holder.lineSeparator.setVisibility(View.GONE);
        }
    }

    @Override
    public EmployeeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee, parent, false);
        return new EmployeeViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }

    @Override
    public Filter getFilter() {
        // One Filter is kept, so a newer query replaces a pending older one on its worker thread.
        if (filter == null) filter = new Filter() {

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // results.values holds the list returned by getFilteredResults.
                employeeList = (ArrayList<EmployeeBean>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                ArrayList<EmployeeBean> filteredArrayList = getFilteredResults(constraint);
                FilterResults results = new Filter.FilterResults();
                results.values = filteredArrayList;

                //Assigns the output to FilterResults object
                return results;
            }
        };
        return filter;
    }

    private ArrayList<EmployeeBean> getFilteredResults(CharSequence constraint) {
        // A null or empty query returns the source list itself rather than a copy.
        if (constraint == null || constraint.length() <= 0) {
            return employeeOriginalList;
        }
        ArrayList<EmployeeBean> filteredList = new ArrayList<>();
        for (EmployeeBean employeeBean : employeeOriginalList) {
            // Case-insensitive substring match on the name, so the query "ann" matches "Joanna".
            if (employeeBean.employeeName.toUpperCase().contains(constraint.toString().toUpperCase())) {
                filteredList.add(employeeBean);
            }
        }
        return filteredList;
    }

    /**
     * One listener serves every row and reads the row position from the clicked view's tag.
     */
    private View.OnClickListener setEmployeeStatusListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int pos = (int) v.getTag();
            final AlertDialog actionAlertDialog = new AlertDialog.Builder(mContext).create();
            final Resources resources = mContext.getResources();
            final EmployeeBean employeeBean = employeeList.get(pos);
            int action = employeeBean.isIn ? ConstantValues.EMPLOYEE_STATUS_IN : ConstantValues.EMPLOYEE_STATUS_OUT;

            actionAlertDialog.setMessage(String.format(resources.getString(R.string.employeeStatusChangeAlert), employeeBean.employeeName,
                    mContext.getResources().getStringArray(R.array.employeeActions)[action]));
            actionAlertDialog.setTitle(resources.getString(R.string.attention));
            // The adapter does not change the employee here. OK only broadcasts the employee id
            // and name with ACTION_EMPLOYEESTATUS, for a receiver to act on.
            actionAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.stringOK), (dialog, whichButton) -> {
                Intent intent = new Intent();
                intent.putExtra(ConstantValues.INTENT_KEY_EMPLOYEEID, employeeBean.employeeID);
                intent.putExtra(ConstantValues.INTENT_KEY_EMPLOYEENAME, employeeBean.employeeName);
                intent.setAction(ConstantValues.ACTION_EMPLOYEESTATUS);
                mContext.sendBroadcast(intent);
            });
            actionAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.stringCancel),
                    (dialog, which) -> dialog.dismiss());
            actionAlertDialog.show();
        }
    };

    static class EmployeeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_in1)
        AutofitTextView vIn1;
        @BindView(R.id.tv_in2)
        AutofitTextView vIn2;
        @BindView(R.id.tv_out1)
        AutofitTextView vOut1;
        @BindView(R.id.tv_out2)
        AutofitTextView vOut2;
        @BindView(R.id.lineSeparator)
        View lineSeparator;
        @BindView(R.id.img_employee)
        ImageView vEmployeeImage;
        @BindView(R.id.btnEmployeeAction)
        AppCompatButton btnStatus;
        @BindView(R.id.tv_employeename)
        AutofitTextView vEmployeeName;
        @BindView(R.id.tv_employeeTitle)
        AutofitTextView vEmployeeTitle;

        EmployeeViewHolder(View itemView) {
            super(itemView);
            // Butter Knife finds the binding class for this holder and fills the annotated fields
            // from itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
