/*
 * Implements login and registration for the view layer. LoginAPI calls are subscribed on the io
 * scheduler and observed on the Android main thread. Login and register responses have quote
 * characters stripped from the business-card colour strings before they reach subscribers. The
 * check methods validate single form fields synchronously and return a Pair of a pass flag and a
 * string resource id, with R.string.ok on success. checkName also stores an accepted name in the
 * observable firstName field; the class extends BaseObservable so that field can be used for data
 * binding.
 */
package com.melnelix.arbor_android.viewModel.impl;

import android.telephony.PhoneNumberUtils;
import android.util.Pair;
import android.util.Patterns;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableField;

import com.melnelix.arbor_android.R;
import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ForgetPassRequest;
import com.melnelix.arbor_android.model.LoginRequest;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.NewUser;
import com.melnelix.arbor_android.model.RegistrationRequest;
import com.melnelix.arbor_android.model.RegistrationResponse;
import com.melnelix.arbor_android.model.UpdatePasswordRequest;
import com.melnelix.arbor_android.viewModel.LoginViewModel;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

public class LoginViewModelImpl extends BaseObservable implements LoginViewModel {
    private final LoginAPI loginAPI;

    /**
     * Starts as an empty string, so getFirstName returns "" rather than null until checkName
     * succeeds. ObservableField.set notifies views that are bound to it.
     */
    @Bindable
    private ObservableField<String> firstName = new ObservableField<>("");

    public String getFirstName() {
        return firstName.get();
    }

    public void setFirstName(String fName) {
        firstName.set(fName);
    }

    /**
     * Package-private, so ViewModelModule in the same package is where instances are built.
     */
    LoginViewModelImpl(LoginAPI api) {
        this.loginAPI = api;
    }

    @Override
    public Flowable<LoginResponse> login(LoginRequest request) {
        return this.loginAPI.login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<LoginResponse, LoginResponse>() {
                    // Removes every backslash-quote pair, then any run of single or double quotes
                    // at the start and end of the value. For example, \"abc\" and 'abc' both
                    // become abc, while quotes inside the value are kept. Both colour getters must
                    // return non-null, because replace is called on them directly.
                    @Override
                    public LoginResponse apply(LoginResponse loginResponse) throws Exception {
                        //remove quotes and special char.
                        String backgroundColor = loginResponse.getUser().getUserBusinessCardAttributes().getBackgroundColor().replace("\\\"", "")
                                .replaceAll("^['\"]*", "").replaceAll("['\"]*$", "");

                        String textColor = loginResponse.getUser().getUserBusinessCardAttributes().getTextColor().replace("\\\"", "")
                                .replaceAll("^['\"]*", "").replaceAll("['\"]*$", "");
                        loginResponse.getUser().getUserBusinessCardAttributes().setBackgroundColor(backgroundColor);
                        loginResponse.getUser().getUserBusinessCardAttributes().setTextColor(textColor);
                        return loginResponse;
                    }
                });
    }

    @Override
    public Completable logout() {
        return this.loginAPI.logout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<RegistrationResponse> register(MultipartBody.Part imgPart, MultipartBody.Part logoPart, RegistrationRequest request, NewUser user) {
        return this.loginAPI.register(imgPart, logoPart, request, user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<RegistrationResponse, RegistrationResponse>() {
                    // Applies the same quote stripping as login to the newly registered user's
                    // card colours.
                    @Override
                    public RegistrationResponse apply(RegistrationResponse registrationResponse) throws Exception {
                        //remove quotes and special char.
                        String backgroundColor = registrationResponse.getUser().getUserBusinessCardAttributes().getBackgroundColor().replace("\\\"", "")
                                .replaceAll("^['\"]*", "").replaceAll("['\"]*$", "");

                        String textColor = registrationResponse.getUser().getUserBusinessCardAttributes().getTextColor().replace("\\\"", "")
                                .replaceAll("^['\"]*", "").replaceAll("['\"]*$", "");
                        registrationResponse.getUser().getUserBusinessCardAttributes().setBackgroundColor(backgroundColor);
                        registrationResponse.getUser().getUserBusinessCardAttributes().setTextColor(textColor);
                        return registrationResponse;
                    }
                });
    }

    @Override
    public Pair<Boolean, Integer> checkEmailEmptyField(String input) {
        String email = input.replace(" ", "").replace("\n", "");

        if (email.isEmpty()) {
            return new Pair(false, R.string.empty_email);
        } else if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            return new Pair(false, R.string.email_format);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkEmailAddress(String input) {
        String email = input.replace(" ", "").replace("\n", "");
        // Optional-field variant: empty input after stripping is accepted, and only non-empty text
        // that fails the same pattern is rejected.
        if (!email.matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+") && !email.isEmpty()) {
            return new Pair(false, R.string.email_format);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkPassword(String input) {
        // Requires at least one letter, at least one digit and eight or more characters in total.
        // "abcdefg1" passes, while "abcdefgh" and "abc1" fail with password_pattern_error. Spaces
        // are not stripped here, and they count toward the length.
        if (input.isEmpty()) {
            return new Pair(false, R.string.empty_password);
        } else if (!input.matches("^(?=.*[A-Za-z])(?=.*?[0-9]).{8,}$")) {
            return new Pair(false, R.string.password_pattern_error);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkName(String input) {
        // Only emptiness is checked, so a name made only of spaces passes. On success the name is
        // also stored in firstName, which is the only state that any check changes.
        if (input.isEmpty()) {
            return new Pair(false, R.string.empty_username);
        } else {
            setFirstName(input);
            return new Pair(true, R.string.ok);
        }
    }

    @Override
    public Pair<Boolean, Integer> checkCompanyName(String input) {
        if (input.isEmpty()) {
            return new Pair(false, R.string.empty_company_name);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkWebsiteUrl(String input) {
        // matches() requires the whole input to fit Android's WEB_URL pattern, so text that merely
        // contains a URL fails with invalid_url_format.
        if (input.isEmpty())
            return new Pair(false, R.string.empty_company_website);
        else if (!Patterns.WEB_URL.matcher(input).matches()) {
            return new Pair(false, R.string.invalid_url_format);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkTitle(String input) {
        if (input.isEmpty()) {
            return new Pair(false, R.string.empty_title);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkPhone(String input) {
        // Empty input gives empty_mob. Otherwise the format is left to
        // PhoneNumberUtils.isGlobalPhoneNumber, and any failure it reports maps to the
        // phone_num_len message.
        if (input.isEmpty()) {
            return new Pair(false, R.string.empty_mob);
        } else if (!PhoneNumberUtils.isGlobalPhoneNumber(input)) {
            return new Pair(false, R.string.phone_num_len);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Pair<Boolean, Integer> checkPersonalPhone(String input) {
        // Optional in the same way as checkEmailAddress: empty input passes, and any other input
        // gets the same global phone-number check as checkPhone.
        if (!PhoneNumberUtils.isGlobalPhoneNumber(input) && !input.isEmpty()) {
            return new Pair(false, R.string.phone_num_len);
        } else
            return new Pair(true, R.string.ok);
    }

    @Override
    public Flowable<ArborBaseResponse> forgotPassword(ForgetPassRequest userEmail) {
        // Forwards the request unchanged; the result carries only the base response.
        return this.loginAPI.forgotPassword(userEmail).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> saveUserCard() {
        return this.loginAPI.saveUserCard().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> updateUserPassword(UpdatePasswordRequest passwordRequest) {
        return this.loginAPI.updateUserPassword(passwordRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
