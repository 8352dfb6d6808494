/*
 * A LitePal-backed model for one ride record. It stores a start and stop time string, a model
 * name, the mileage, the run time and the average speed, plus a selection flag. String fields
 * start empty and numeric fields start at zero, so an unset record never returns null from its
 * getters.
 */
package com.symera.balance.entity;

import org.litepal.crud.DataSupport;

public class Records extends DataSupport {
    private String start_time="";
    private String scootermodelName="";
    private double totalMileage = 0;
    private  int run_time = 0;
    private  double average_speed = 0;
    private String stop_time="";
    /**
     * The flag is public and also has accessors, so it can be changed either way.
     */
    public boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getScootermodelName() {
        return scootermodelName;
    }

    public void setScootermodelName(String scootermodelName) {
        this.scootermodelName = scootermodelName;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getRun_time() {
        return run_time;
    }

    public void setRun_time(int run_time) {
        this.run_time = run_time;
    }

    public double getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(double average_speed) {
        this.average_speed = average_speed;
    }

    public String getStop_time() {
        return stop_time;
    }

    public void setStop_time(String stop_time) {
        this.stop_time = stop_time;
    }
}
