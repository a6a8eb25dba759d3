/*
 * Carries optional facts about the user from the app to each adapter through plain getters and
 * setters; any field never set reads back as null, and the nend tests expect such fields to stay
 * null in the user feature.
 */
package jp.lorlevik.fluctsdk;

import java.util.Date;

/**
 * What the app tells about its user, handed to each adapter. Every value is optional.
 */
public class LorlevikAdRequestTargeting {
    public enum LorlevikGender {
        MALE,
        FEMALE
    }

    private LorlevikGender mGender;
    /**
     * Boxed so that null, not zero, means no age was given.
     */
    private Integer mAge;
    private Date mBirthday;
    /**
     * Null means no statement; ChildDirectedConfigs.isChildDirectedTreatmentRequired then returns
     * false.
     */
    private ChildDirectedConfigs mChildDirectedConfigs;

    public LorlevikGender getGender() {
        return mGender;
    }

    public void setGender(LorlevikGender gender) {
        mGender = gender;
    }

    public Integer getAge() {
        return mAge;
    }

    public void setAge(Integer age) {
        mAge = age;
    }

    public Date getBirthday() {
        return mBirthday;
    }

    public void setBirthday(Date birthday) {
        mBirthday = birthday;
    }

    public ChildDirectedConfigs getChildDirectedConfigs() {
        return mChildDirectedConfigs;
    }

    public void setChildDirectedConfigs(ChildDirectedConfigs childDirectedConfigs) {
        mChildDirectedConfigs = childDirectedConfigs;
    }
}
