/*
 * Declares the sign-in and account operations: login, logout, registration with two image parts,
 * password reset and change, and saving the user card. LoginAPIImpl forwards each call to
 * LoginService, and only register builds text parts.
 */
package com.melnelix.arbor_android.dataLayer;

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

public interface LoginAPI {

    Flowable<LoginResponse> login(LoginRequest loginRequest);

    /**
     * A Completable signals only completion or error and carries no response body.
     */
    Completable logout();

    /**
     * The NewUser and its nested company, address and card attributes must be non-null, because
     * the implementation turns each of their fields into a text part.
     */
    Flowable<RegistrationResponse> register(MultipartBody.Part profileImgBusinessCard,
                                    MultipartBody.Part profileImgProfile,
                                    RegistrationRequest registrationRequest,
                                    NewUser newUser);

    Flowable<ArborBaseResponse> forgotPassword(ForgetPassRequest forgetPassRequest);

    Flowable<ArborBaseResponse> saveUserCard();

    Flowable<ArborBaseResponse> updateUserPassword(UpdatePasswordRequest updatePasswordRequest);

}
