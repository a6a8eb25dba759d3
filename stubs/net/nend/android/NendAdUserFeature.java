// Stand-in for the nend ad SDK, which no registry here serves: only what the adapter calls. It asks no
// ad server; it lets the adapter run.
package net.nend.android;

/**
 * What the app tells nend about its user. Unset values stay null.
 */
public class NendAdUserFeature {
    public enum Gender {
        MALE,
        FEMALE
    }

    public final Gender gender;
    public final Integer age;
    public final int[] birthday;

    NendAdUserFeature(Builder builder) {
        gender = builder.mGender;
        age = builder.mAge;
        birthday = builder.mBirthday;
    }

    public static class Builder {
        private Gender mGender;
        private Integer mAge;
        private int[] mBirthday;

        public Builder setGender(Gender gender) {
            mGender = gender;
            return this;
        }

        public Builder setAge(int age) {
            mAge = age;
            return this;
        }

        /** month is zero-based, as in java.util.Calendar. */
        public Builder setBirthday(int year, int month, int day) {
            mBirthday = new int[] {year, month, day};
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature(this);
        }
    }
}
