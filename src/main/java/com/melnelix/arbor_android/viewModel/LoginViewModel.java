/*
 * Declares login, logout, registration and password operations as RxJava streams, plus synchronous
 * checks for form fields. Each check returns a Pair of a pass flag and a string resource id for
 * the message to show, which is R.string.ok when the input passes. checkEmailAddress and
 * checkPersonalPhone accept empty input, and every other check rejects it.
 */
package com.melnelix.arbor_android.viewModel;

import android.util.Pair;

import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ForgetPassRequest;
import com.melnelix.arbor_android.model.LoginRequest;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.NewUser;
import com.melnelix.arbor_android.model.RegistrationRequest;
import com.melnelix.arbor_android.model.RegistrationResponse;
import com.melnelix.arbor_android.model.UpdatePasswordRequest;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import okhttp3.MultipartBody;

public interface LoginViewModel {
    Flowable<LoginResponse> login(LoginRequest request);

    /**
     * Completes without emitting a value, unlike the Flowable operations.
     */
    Completable logout();

    Flowable<RegistrationResponse> register(MultipartBody.Part imgPart, MultipartBody.Part logoPart, RegistrationRequest request, NewUser user);

    Flowable<ArborBaseResponse> saveUserCard();

    Flowable<ArborBaseResponse> updateUserPassword(UpdatePasswordRequest passwordRequest);

    Flowable<ArborBaseResponse> forgotPassword(ForgetPassRequest userEmail);

    Pair<Boolean, Integer> checkEmailEmptyField(String input);

    Pair<Boolean, Integer> checkEmailAddress(String input);

    Pair<Boolean, Integer> checkPassword(String input);

    Pair<Boolean, Integer> checkCompanyName(String input);

    Pair<Boolean, Integer> checkName(String input);

    Pair<Boolean, Integer> checkWebsiteUrl(String input);

    Pair<Boolean, Integer> checkTitle(String input);

    Pair<Boolean, Integer> checkPhone(String input);

    Pair<Boolean, Integer> checkPersonalPhone(String input);
}
