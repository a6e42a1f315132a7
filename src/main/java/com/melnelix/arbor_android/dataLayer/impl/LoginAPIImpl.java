/*
 * Adapts LoginAPI calls onto LoginService, holding only the service passed in at construction.
 * login, logout, forgotPassword, saveUserCard and updateUserPassword forward their arguments
 * unchanged. register flattens a NewUser into text/plain multipart parts placed beside two image
 * parts. No schedulers are attached, so subscribers choose the threads.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.dataLayer.LoginAPI;
import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ForgetPassRequest;
import com.melnelix.arbor_android.model.LoginRequest;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.NewUser;
import com.melnelix.arbor_android.model.RegistrationRequest;
import com.melnelix.arbor_android.model.RegistrationResponse;
import com.melnelix.arbor_android.model.UpdatePasswordRequest;
import com.melnelix.arbor_android.service.LoginService;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoginAPIImpl implements LoginAPI {

    private final LoginService service;

    /**
     * Package-private, so only code in this package can build an instance.
     */
    LoginAPIImpl(LoginService service) {
        this.service = service;
    }

    @Override
    public Flowable<LoginResponse> login(LoginRequest loginRequest) {
        return service.login(loginRequest);
    }

    @Override
    public Completable logout() {
        return service.logout();
    }

    /**
     * NewUser and its company, address and business card attributes are read without null checks,
     * so each must be present. The fourteen text parts include the password, sent as a form part
     * like every other field.
     */
    @Override
    public Flowable<RegistrationResponse> register(MultipartBody.Part profileImgBusinessCard,
                                                   MultipartBody.Part profileImgProfile,
                                                   RegistrationRequest registrationRequest,
                                                   NewUser newUser) {
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), newUser.getName());
        RequestBody businessEmail = RequestBody.create(MediaType.parse("text/plain"), newUser.getBusinessEmail());
        RequestBody password = RequestBody.create(MediaType.parse("text/plain"), newUser.getPassword());
        RequestBody fcmToken = RequestBody.create(MediaType.parse("text/plain"), newUser.getFcmToken());
        RequestBody title = RequestBody.create(MediaType.parse("text/plain"), newUser.getTitle());
        RequestBody businessPhoneNumber = RequestBody.create(MediaType.parse("text/plain"), newUser.getBusinessPhoneNumber());
        RequestBody companyName = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserCompanyAttributes().getName());
        RequestBody websiteUrl = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserCompanyAttributes().getWebsiteUrl());
        RequestBody personalEmail = RequestBody.create(MediaType.parse("text/plain"), newUser.getPersonalEmail());
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("text/plain"), newUser.getPhoneNumber());
        RequestBody backgroundColor = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserBusinessCardAttributes().getBackgroundColor());
        RequestBody textColor = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserBusinessCardAttributes().getTextColor());
        RequestBody addressName = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserAddress().getName());
        RequestBody addressDetails = RequestBody.create(MediaType.parse("text/plain"), newUser.getUserAddress().getDetails());

        // Arguments are positional: personalEmail comes before password, and the template id,
        // coordinates and draft flag are passed straight from the model. Since every text part has
        // the same type, reordering them would still compile but send values under the wrong
        // fields.
        return service.register(profileImgBusinessCard, profileImgProfile, name, businessEmail, personalEmail, password, fcmToken,
                title, businessPhoneNumber, phoneNumber,
                companyName, websiteUrl,
                newUser.getUserBusinessCardAttributes().getTemplateId(), backgroundColor, textColor,
                addressName, addressDetails,
                newUser.getUserAddress().getLatitude(), newUser.getUserAddress().getLongitude(),
                newUser.getSaveAsDraft());
    }

    @Override
    public Flowable<ArborBaseResponse> forgotPassword(ForgetPassRequest forgetPassRequest) {
        return service.forgotPassword(forgetPassRequest);
    }

    @Override
    public Flowable<ArborBaseResponse> saveUserCard() {
        return service.saveUserCard();
    }

    @Override
    public Flowable<ArborBaseResponse> updateUserPassword(UpdatePasswordRequest updatePasswordRequest) {
        return service.updateUserPassword(updatePasswordRequest);
    }

}
