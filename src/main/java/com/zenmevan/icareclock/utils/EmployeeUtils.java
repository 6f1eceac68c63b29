/*
 * Static helpers over employee lists. Two build lookup maps from an employee's input id to the
 * employee id, and one finds an employee's index. formEmployeeInOutObject builds the next clock
 * record by flipping the employee's current in flag. updateEmployeeStatus and updateEmployee apply
 * a returned InOutBean back onto a local employee.
 */
package com.zenmevan.icareclock.utils;

import android.util.Base64;

import com.zenmevan.icareclock.beans.EmployeeBean;
import com.zenmevan.icareclock.beans.InOutBean;
import com.zenmevan.icareclock.beans.InOutBeanPostBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmployeeUtils {
    /**
     * Employees with a null or blank input id are skipped; if two share an input id, the later one
     * in the list wins.
     */
    public static Map<String, String> setEmployeesInputList(List<EmployeeBean> employeesList) {
        Map<String, String> map = new HashMap<>();
        for (EmployeeBean bean : employeesList) {
            if (!GeneralUtils.isNullorEmpty(bean.employeeInputID))
                map.put(bean.employeeInputID, bean.employeeID);
        }
        return map;
    }

    /**
     * Each non-blank input id is base64-decoded into the map key.
     */
    public static Map<byte[], String> setEmployeesFingerPrintsList(List<EmployeeBean> employeesList) {
        Map<byte[], String> map = new HashMap<>();
        for (EmployeeBean bean:employeesList) {
            if(!GeneralUtils.isNullorEmpty(bean.employeeInputID))
            map.put(Base64.decode(bean.employeeInputID, Base64.DEFAULT), bean.employeeID);
        }
        return map;
    }

    /**
     * Returns the first index whose employee id equals the argument, or -1 when nothing matches or
     * the list is empty.
     */
    public static int getEmployeePosition(List<EmployeeBean> employeesList, String employeeID)
    {
        int position = -1;
        for (int i = 0; i < employeesList.size(); i++) {
            if (employeesList.get(i).employeeID.equals(employeeID)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static EmployeeBean updateEmployeeStatus(EmployeeBean bean, InOutBean inOutBean) {
        bean.isIn = inOutBean.isIn;
        // Needs an existing InOutList; updateEmployee below creates one when it is missing.
        bean.InOutList.add(inOutBean);
        return bean;
    }

    public static InOutBeanPostBean formEmployeeInOutObject(int utcTimeDiff, EmployeeBean bean) {
        InOutBeanPostBean inOutBean = new InOutBeanPostBean();
        inOutBean.clockedTime = GeneralUtils.getCurrentTime();
        // The new record is the opposite of the current state: an employee marked in produces an
        // out record, and one marked out produces an in record.
        inOutBean.isIn = !bean.isIn;
        inOutBean.employeeID = bean.employeeID;
        inOutBean.utcTimeDiff = utcTimeDiff;
        return inOutBean;
    }

    public static ArrayList<EmployeeBean> updateEmployee(ArrayList<EmployeeBean> data, String key, InOutBean inOutBean) {
        for (int i = 0; i < data.size(); i++) {
            // The stored id is trimmed before comparing but key is not. Only the first match is
            // updated, and the same list object is returned.
            if (data.get(i).employeeID.trim().equals(key)) {
                EmployeeBean employee = data.get(i);
                if (employee.InOutList == null)
                    employee.InOutList = new ArrayList<>();
                employee.InOutList.add(inOutBean);
                employee.isIn = inOutBean.isIn;
                break;
            }
        }
        return data;
    }
}
