/*
 * Result of validating the login form, fixed at construction: either error values for the phone
 * and code fields, or no errors plus a validity flag.
 */
package com.valdadex.hospital.model;

public class LoginFormState {

    private Integer phoneError;
    private Integer codeError;
    private boolean isDataValid;

    /**
     * This form always marks the data invalid, even when both errors are null.
     */
    public LoginFormState(Integer phoneError, Integer codeError) {
        this.phoneError = phoneError;
        this.codeError = codeError;
        this.isDataValid = false;
    }

    /**
     * Both error fields are cleared here, so callers read validity only from the flag.
     */
    public LoginFormState(boolean isDataValid) {
        this.phoneError = null;
        this.codeError = null;
        this.isDataValid = isDataValid;
    }

    public Integer getPhoneError() {
        return phoneError;
    }

    public Integer getCodeError() {
        return codeError;
    }

    public boolean isDataValid() {
        return isDataValid;
    }
}
