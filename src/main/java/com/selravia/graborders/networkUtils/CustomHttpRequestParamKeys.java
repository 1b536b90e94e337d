/*
 * Holds the string keys for request parameters, grouped by use: registration, personal details and
 * login. The registration and personal-detail groups share several of the same key strings, while
 * the login keys are distinct prefixed strings.
 */
package com.selravia.graborders.networkUtils;

public interface CustomHttpRequestParamKeys
{
     interface UserRegistration{
        String FNAME = "fname";
        String LNAME = "lname";
        String NAME = "name";
        String IFC_NUMBER = "ifcnumber";
        String AC_NUMBER = "acnumber";
        String PASSWORD = "password";
        String EMAIL = "email";
    }
    interface PersonalDetail{
        String FNAME = "fname";
        String LNAME = "lname";
        String NAME = "name";
        String IFC_NUMBER = "ifcnumber";
        String AC_NUMBER = "acnumber";
        String EMAIL = "email";
        String PHONE_NUMBER = "phonenumber";
    }

    interface Login {
        String USER_KEY = "pStrUsername";
        String PASSWORD_KEY = "pStrPassword";
    }

}
