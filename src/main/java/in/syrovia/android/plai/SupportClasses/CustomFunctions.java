/*
 * Maps small integer identifiers to integer command codes through two fixed lookups, returning 0
 * for any input outside the handled range. The two static methods are independent and share no
 * state.
 */
package in.syrovia.android.plai.SupportClasses;

public class CustomFunctions {
    /**
     * For event_id 1 to 10 the result is 12 + 4 * event_id: for example, 1 gives 12 + 4 = 16 and
     * 10 gives 12 + 40 = 52. Any other id, including 0 or a negative number, falls through every
     * case and keeps the default.
     */
    public static int event_getter(int event_id) {
        // No handled id maps to 0, so a result of 0 is the only sign that the id was not
        // recognised.
        int event_command = 0;
        switch (event_id) {
            case 1:
                event_command = 16;
                break;
            case 2:
                event_command = 20;
                break;
            case 3:
                event_command = 24;
                break;
            case 4:
                event_command = 28;
                break;
            case 5:
                event_command = 32;
                break;
            case 6:
                event_command = 36;
                break;
            case 7:
                event_command = 40;
                break;
            case 8:
                event_command = 44;
                break;
            case 9:
                event_command = 48;
                break;
            case 10:
                event_command = 52;
                break;
        }

        return event_command;
    }
    /**
     * For channel 1 to 10 and intensity 0 to 2 the result is 61 + 3 * ch_no + intensity, which
     * gives 30 consecutive codes from 64 to 93. For example, channel 4 at intensity 1 gives 61 +
     * 12 + 1 = 74, which matches the case-4 branch.
     */
    public static int lintensity_event_getter(int ch_no, int intensity) {
        // Stays 0 when ch_no is outside 1 to 10 or when intensity is outside 0 to 2, because no
        // branch assigns a value then.
        int event_command = 0;
        switch (ch_no) {
            case 1 : {
                if(intensity == 0) {
                    event_command = 64;
                }else if(intensity == 1) {
                    event_command = 65;
                }else if(intensity == 2) {
                    event_command = 66;
                }
                break;
            }
            case 2 : {
                if(intensity == 0) {
                    event_command = 67;
                }else if(intensity == 1) {
                    event_command = 68;
                }else if(intensity == 2) {
                    event_command = 69;
                }
                break;
            }
            case 3 : {
                if(intensity == 0) {
                    event_command = 70;
                }else if(intensity == 1) {
                    event_command = 71;
                }else if(intensity == 2) {
                    event_command = 72;
                }
                break;
            }
            case 4 : {
                if(intensity == 0) {
                    event_command = 73;
                }else if(intensity == 1) {
                    event_command = 74;
                }else if(intensity == 2) {
                    event_command = 75;
                }
                break;
            }
            case 5 : {
                if(intensity == 0) {
                    event_command = 76;
                }else if(intensity == 1) {
                    event_command = 77;
                }else if(intensity == 2) {
                    event_command = 78;
                }
                break;
            }
            case 6 : {
                if(intensity == 0) {
                    event_command = 79;
                }else if(intensity == 1) {
                    event_command = 80;
                }else if(intensity == 2) {
                    event_command = 81;
                }
                break;
            }
            case 7 : {
                if(intensity == 0) {
                    event_command = 82;
                }else if(intensity == 1) {
                    event_command = 83;
                }else if(intensity == 2) {
                    event_command = 84;
                }
                break;
            }
            case 8 : {
                if(intensity == 0) {
                    event_command = 85;
                }else if(intensity == 1) {
                    event_command = 86;
                }else if(intensity == 2) {
                    event_command = 87;
                }
                break;
            }
            case 9 : {
                if(intensity == 0) {
                    event_command = 88;
                }else if(intensity == 1) {
                    event_command = 89;
                }else if(intensity == 2) {
                    event_command = 90;
                }
                break;
            }
            case 10 : {
                if(intensity == 0) {
                    event_command = 91;
                }else if(intensity == 1) {
                    event_command = 92;
                }else if(intensity == 2) {
                    event_command = 93;
                }
                break;
            }
        }

        // The codes from this method (64 to 93) never overlap those from event_getter (16 to 52 in
        // steps of 4), so a nonzero code tells which lookup produced it.
        return event_command;
    }
}
