/*
 * Unit tests for the login view model's field checks, which each return a pair of a pass flag and
 * a string resource id. The tests assert both parts for empty, malformed and valid input.
 * Robolectric runs them on the JVM, so android.util.Pair and the R ids work there. JUnit builds a
 * fresh test object, and so a fresh view model, for each test method.
 */
package com.melnelix.arbor_android.viewModel.impl;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import com.melnelix.arbor_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in and sign-up field rules, each asserting the error string the screens show. */
@RunWith(RobolectricTestRunner.class)
public class LoginViewModelImplTest {
    private final LoginViewModelImpl viewModel = new LoginViewModelImpl(null);

    /**
     * Boxing the expected id makes both arguments Integer, so assertEquals compares them as
     * objects with equals.
     */
    private static void assertRule(boolean ok, int message, Pair<Boolean, Integer> result) {
        assertEquals(ok, result.first);
        assertEquals(Integer.valueOf(message), result.second);
    }

    @Test
    public void requiredEmailIsFilledAndWellFormed() {
        assertRule(false, R.string.empty_email, viewModel.checkEmailEmptyField(" \n"));
        assertRule(false, R.string.email_format, viewModel.checkEmailEmptyField("jane.example.com"));
        assertRule(false, R.string.email_format, viewModel.checkEmailEmptyField("jane@example"));
        assertRule(true, R.string.ok, viewModel.checkEmailEmptyField(" jane.doe@example.com"));
        // Subdomains, hyphens and an upper-case top-level domain are all accepted.
        assertRule(true, R.string.ok, viewModel.checkEmailEmptyField("jane@mail.my-firm.example.COM"));
    }

    @Test
    public void optionalEmailMayBeEmptyButNotMalformed() {
        assertRule(true, R.string.ok, viewModel.checkEmailAddress(""));
        assertRule(false, R.string.email_format, viewModel.checkEmailAddress("jane@"));
        assertRule(true, R.string.ok, viewModel.checkEmailAddress("jane@mail.my-firm.example.COM"));
    }

    @Test
    public void passwordNeedsEightCharactersWithALetterAndADigit() {
        assertRule(false, R.string.empty_password, viewModel.checkPassword(""));
        // All three failures share one message: "abc123" is only six characters, the next has no
        // digit and the one after has no letter.
        assertRule(false, R.string.password_pattern_error, viewModel.checkPassword("abc123"));
        assertRule(false, R.string.password_pattern_error, viewModel.checkPassword("abcdefgh"));
        assertRule(false, R.string.password_pattern_error, viewModel.checkPassword("12345678"));
        assertRule(true, R.string.ok, viewModel.checkPassword("abcd1234"));
    }

    @Test
    public void websiteIsRequiredAndAUrl() {
        assertRule(false, R.string.empty_company_website, viewModel.checkWebsiteUrl(""));
        assertRule(false, R.string.invalid_url_format, viewModel.checkWebsiteUrl("not a site"));
        // A bare host with no scheme passes as a URL.
        assertRule(true, R.string.ok, viewModel.checkWebsiteUrl("www.example.com"));
    }

    @Test
    public void businessPhoneIsRequiredPersonalPhoneIsNot() {
        assertRule(false, R.string.empty_mob, viewModel.checkPhone(""));
        assertRule(false, R.string.phone_num_len, viewModel.checkPhone("12ab"));
        assertRule(true, R.string.ok, viewModel.checkPhone("+15551234567"));
        // Only the personal number may be blank, but when filled it fails on the same length
        // message as the business number.
        assertRule(true, R.string.ok, viewModel.checkPersonalPhone(""));
        assertRule(false, R.string.phone_num_len, viewModel.checkPersonalPhone("phone"));
    }

    @Test
    public void namesTitlesAndCompaniesAreRequired() {
        assertRule(false, R.string.empty_username, viewModel.checkName(""));
        assertRule(false, R.string.empty_title, viewModel.checkTitle(""));
        assertRule(false, R.string.empty_company_name, viewModel.checkCompanyName(""));
        assertRule(true, R.string.ok, viewModel.checkName("Jane"));
    }
}
