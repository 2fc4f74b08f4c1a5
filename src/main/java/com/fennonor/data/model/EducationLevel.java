/*
 * Five education levels in a fixed order, with helpers that map an enum name to a display string
 * or to a list position, and a position back to a level. Positions follow the declaration order,
 * from 0 for DIPLOMA up to 4 for PHD.
 */
package com.fennonor.data.model;

public enum EducationLevel {

    DIPLOMA,ASSOCIATE,BACHELOR,MA,PHD;


    /**
     * Compares by calling equals on the argument, so a null input throws NullPointerException. Any
     * name that does not match returns the same text as DIPLOMA.
     */
    public static String getString(String enumEduLevel){

        if (enumEduLevel.equals("DIPLOMA"))
            return "دیپلم";
        else if (enumEduLevel.equals("ASSOCIATE"))
            return "فوق دیپلم";
        else if (enumEduLevel.equals("BACHELOR"))
            return "لیسانس";
        else if (enumEduLevel.equals("MA"))
            return "فوق لیسانس";
        else if (enumEduLevel.equals("PHD"))
            return "دکتری";
        else
            return "دیپلم" ;
    }


    /**
     * Example: "MA" gives 3, while "phd" gives 0 because the match is case-sensitive.
     */
    public static int getPosition(String enumEduLevel){

        if (enumEduLevel.equals("DIPLOMA"))
            return 0;
        else if (enumEduLevel.equals("ASSOCIATE"))
            return 1;
        else if (enumEduLevel.equals("BACHELOR"))
            return 2;
        else if (enumEduLevel.equals("MA"))
            return 3;
        else if (enumEduLevel.equals("PHD"))
            return 4;
        else
            return 0 ;
    }

    /**
     * Inverse of getPosition: 2 gives BACHELOR, and any value outside 0 to 4, such as -1 or 5,
     * gives DIPLOMA.
     */
    public static EducationLevel getEducationLevel(int position){

        if (position == 0){
            return DIPLOMA;
        }
        else if (position == 1){
            return ASSOCIATE;
        }
        else if (position == 2){
            return BACHELOR ;
        }
        else if (position == 3){
            return MA ;
        }
        else if (position == 4){
            return PHD ;
        }
        return DIPLOMA ;

    }

}
