/*
 * Shows employees in a searchable list where each row offers either to add a fingerprint or to
 * reset an existing one, and reports the choice to a listener. Two lists are kept:
 * employeeOriginalList is the full set and employeeList is what the rows show, produced from the
 * full set by the filter. updateList swaps in a new full set and reruns the current query; the
 * filter works on a worker thread and publishes the shown list back on the UI thread. Each row's
 * button carries its employee as a tag so two shared click listeners can tell rows apart.
 */
package com.zenmevan.icareclock.fingerprint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareclock.R;
import com.zenmevan.icareclock.beans.EmployeeFingerPrintBean;
import com.zenmevan.icareclock.utils.GeneralUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class EmployeeFingerPrintAdapter extends RecyclerView.Adapter<EmployeeFingerPrintAdapter.EmployeeViewHolder> implements Filterable {
    private Context mContext;
    /**
     * Rows shown; after filtering it may be the very same list object as employeeOriginalList,
     * since an empty query returns that list itself.
     */
    private ArrayList<EmployeeFingerPrintBean> employeeList;
    private ArrayList<EmployeeFingerPrintBean> employeeOriginalList;
    private FingerPrintActionListener actionListener;
    private Filter filter;

    /**
     * One listener instance serves every row; it reads the employee from the clicked view's tag
     * set in onBindViewHolder, and does nothing if the tag is missing or of another type.
     */
    private View.OnClickListener addFingerPrintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof EmployeeFingerPrintBean) {
                EmployeeFingerPrintBean employeeBean = (EmployeeFingerPrintBean) v.getTag();
                if (actionListener != null)
                    actionListener.requestData(employeeBean);
            }
        }
    };

    private View.OnClickListener resetFingerPrintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof EmployeeFingerPrintBean) {
                EmployeeFingerPrintBean employeeBean = (EmployeeFingerPrintBean) v.getTag();
                if (actionListener != null)
                    actionListener.resetFP(employeeBean);
            }
        }
    };

    EmployeeFingerPrintAdapter(Context mContext, ArrayList<EmployeeFingerPrintBean> employeeList, FingerPrintActionListener actionListener) {
        this.mContext = mContext;
        this.employeeList = employeeList;
        this.actionListener = actionListener;
        // Both fields start as the same list object, so before any filtering the shown rows are
        // the full set.
        this.employeeOriginalList = employeeList;
    }

    void updateList(ArrayList<EmployeeFingerPrintBean> list, String queryString) {
        employeeOriginalList = list;
        // Filtering is asynchronous, so the notify below redraws with the old shown list, and
        // publishResults notifies again once the new one is ready.
        getFilter().filter(queryString);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        EmployeeFingerPrintBean currentEmployee = employeeList.get(position);
        holder.vEmployeeName.setText(currentEmployee.employeeName);
        holder.vEmployeeTitle.setText(currentEmployee.employeeTitle);

        // An employee with a stored fingerprint gets a red reset button; a null or empty value
        // gets a green add button. Both the background and the listener are set on every bind
        // because recycled holders keep the previous row's state.
        if (!GeneralUtils.isNullorEmpty(currentEmployee.employeeFingerPrint)) {
            holder.btnUpdate.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.button_reset_red, null));
            holder.btnUpdate.setOnClickListener(resetFingerPrintListener);
        } else {
            holder.btnUpdate.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.button_add_green, null));
            holder.btnUpdate.setOnClickListener(addFingerPrintListener);
        }

        // The tag tells the shared listeners which employee this row holds; it is set on every
        // bind for the same recycling reason.
        holder.btnUpdate.setTag(currentEmployee);

        Glide.with(mContext).load(currentEmployee.employeePhoto)
                .apply(GeneralUtils.defaultImageOptions(R.drawable.img_loading, R.drawable.ic_employee_profile))
                .into(holder.vEmployeeImage);
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee_finger_print, parent, false);
        // Return a ViewHolder instance
        return new EmployeeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return employeeList.size();
    }


    @Override
    public Filter getFilter() {
        // One Filter is kept, so a newer query replaces a pending older one on its single worker
        // thread. performFiltering runs on that worker thread and publishResults on the UI thread.
        if (filter == null) filter = new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                employeeList = (ArrayList<EmployeeFingerPrintBean>) filterResults.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                ArrayList<EmployeeFingerPrintBean> filteredResults = getFilteredResults(charSequence);
                FilterResults filteredResult = new FilterResults();
                filteredResult.values = filteredResults;
                return filteredResult;
            }
        };
        return filter;
    }

    /**
     * Matches case-insensitively by substring of the employee name, e.g. query "ann" upper-cased
     * to "ANN" is found in "JOANNE". A null or empty query returns the full list object itself,
     * not a copy, so the shown rows match employeeOriginalList exactly.
     */
    private ArrayList<EmployeeFingerPrintBean> getFilteredResults(CharSequence charSequence) {

        if (charSequence != null && charSequence.length() > 0) {
            ArrayList<EmployeeFingerPrintBean> filteredList = new ArrayList<>();
            for (EmployeeFingerPrintBean item : employeeOriginalList) {
                if (item.employeeName.toUpperCase().contains(charSequence.toString().toUpperCase())) {
                    filteredList.add(item);
                }
            }
            return filteredList;
        } else {
            return employeeOriginalList;
        }

    }

    static class EmployeeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvEmployeeName)
        TextView vEmployeeName;
        @BindView(R.id.tvEmployeeTitle)
        TextView vEmployeeTitle;
        @BindView(R.id.imgEmployee)
        ImageView vEmployeeImage;
        @BindView(R.id.btnUpdateFingerPrint)
        AppCompatButton btnUpdate;

        EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Implemented by the hosting screen: requestData is wired to rows whose employee has no
     * fingerprint, resetFP to rows with a stored one.
     */
    interface FingerPrintActionListener {
        void requestData(EmployeeFingerPrintBean employeeBean);

        void resetFP(EmployeeFingerPrintBean employeeBean);
    }
}
