/*
 * Adapts HomeAPI calls onto HomeService; its only state is the service passed in at construction.
 * Most methods return the service's Flowable unchanged. addConnection, updateUserProfile,
 * updateUserData and updateUserToken first wrap each string field as a text/plain RequestBody so
 * it can travel as a multipart form part, while template ids, coordinates and the draft flag are
 * passed through as they are. updateUserData chooses between two service calls depending on
 * whether any image was given. Only the two multi-language calls attach schedulers.
 */
package com.melnelix.arbor_android.dataLayer.impl;

import com.melnelix.arbor_android.dataLayer.HomeAPI;
import com.melnelix.arbor_android.model.AddConnectionResponse;
import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ConnectionDetailsResponse;
import com.melnelix.arbor_android.model.ConnectionNotesRequest;
import com.melnelix.arbor_android.model.ConnectionsResponse;
import com.melnelix.arbor_android.model.CountriesResponse;
import com.melnelix.arbor_android.model.HomeResponse;
import com.melnelix.arbor_android.model.LanguageResponse;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.NewMeetingRequest;
import com.melnelix.arbor_android.model.NewMeetingResponse;
import com.melnelix.arbor_android.model.QRConnectionId;
import com.melnelix.arbor_android.model.TempUser;
import com.melnelix.arbor_android.model.UpdateFollowUpRequest;
import com.melnelix.arbor_android.model.UpdateMeetingRequest;
import com.melnelix.arbor_android.model.User;
import com.melnelix.arbor_android.model.UserMeetings;
import com.melnelix.arbor_android.model.UserProfile;
import com.melnelix.arbor_android.service.HomeService;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HomeAPIImpl implements HomeAPI {

    /**
     * Set once in the package-private constructor, so only code in this package can create an
     * instance.
     */
    private final HomeService service;

    HomeAPIImpl(HomeService service) {
        this.service = service;
    }

    /**
     * Returns the service's Flowable directly with no scheduler, like most methods here, so the
     * subscriber decides which threads are used.
     */
    @Override
    public Flowable<LanguageResponse> saveUserCard() {
        return service.saveUserCard();
    }

    @Override
    public Flowable<UserProfile> getUserProfile(int userId) {
        return service.getUserProfile(userId);
    }

    @Override
    public Flowable<ConnectionsResponse> getUserConnections() {
        return service.getUserConnections();
    }

    @Override
    public Flowable<ConnectionDetailsResponse> getConnectionDetails(int pathVar, String source) {
        return service.getConnectionDetails(pathVar, source);
    }

    @Override
    public Flowable<ArborBaseResponse> removeConnection(int userConnectionId, String source) {
        return service.removeConnection(userConnectionId, source);
    }

    @Override
    public Flowable<CountriesResponse> getAllCountries() {
        return service.getAllCountries();
    }

    /**
     * getTempUser() and its company, address and business card attributes are dereferenced without
     * checks, so a null at any level throws before a request is built. Parts are built in one
     * order but passed in the service's positional order: for example, personalEmail goes fourth,
     * right after businessEmail. Because all text parts share the RequestBody type, a swap would
     * still compile and send values under the wrong field.
     */
    @Override
    public Flowable<AddConnectionResponse> addConnection(MultipartBody.Part profileImg, TempUser tempUser) {
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getName());
        RequestBody businessEmail = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getBusinessEmail());
        RequestBody companyName = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserCompanyAttributes().getName());
        RequestBody websiteUrl = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserCompanyAttributes().getWebsiteUrl());
        RequestBody title = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getTitle());
        RequestBody businessPhoneNumber = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getBusinessPhoneNumber());
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getPhoneNumber());
        RequestBody personalEmail = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getPersonalEmail());
        RequestBody addressName = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserAddress().getName());
        RequestBody addressDetails = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserAddress().getDetails());
        RequestBody backgroundColor = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserBusinessCardAttributes().getBackgroundColor());
        RequestBody textColor = RequestBody.create(MediaType.parse("text/plain"), tempUser.getTempUser().getUserBusinessCardAttributes().getTextColor());
        // Template id, latitude and longitude are taken straight from the model rather than
        // wrapped as text parts.
        return service.addConnection(profileImg, name, businessEmail, personalEmail, title,
                businessPhoneNumber, phoneNumber, companyName, websiteUrl,
                tempUser.getTempUser().getUserBusinessCardAttributes().getTemplateId(),
                backgroundColor, textColor,
                addressName, addressDetails, tempUser.getTempUser().getUserAddress().getLatitude(), tempUser.getTempUser().getUserAddress().getLongitude());
    }

    @Override
    public Flowable<AddConnectionResponse> addQrConnection(QRConnectionId qrConnectionId) {
        return service.addQrConnection(qrConnectionId);
    }

    /**
     * Only the six profile text fields are wrapped; the image part comes ready-made from
     * userProfile.getProfileImg(). The service expects name, role, companyName, email, country,
     * phoneNumber, which differs from the order the parts are built in. Keep that positional order
     * when editing.
     */
    @Override
    public Flowable<LoginResponse> updateUserProfile(UserProfile userProfile) {
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getName());
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getEmail());
        RequestBody companyName = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getCompanyName());
        RequestBody role = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getRole());
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getPhoneNumber());
        RequestBody country = RequestBody.create(MediaType.parse("text/plain"), userProfile.getUserProfileData().getCountry());
        return service.updateUserProfile(userProfile.getProfileImg(), name, role, companyName, email, country, phoneNumber);
    }

    @Override
    public Flowable<NewMeetingResponse> createNewMeeting(NewMeetingRequest newMeetingRequest) {
        return service.createNewMeeting(newMeetingRequest);
    }

    @Override
    public Flowable<UserMeetings> getUserMeetings() {
        return service.getUserMeetings();
    }

    @Override
    public Flowable<NewMeetingResponse> getMeetingDetails(Long meetingId) {
        return service.getMeetingDetails(meetingId);
    }

    @Override
    public Flowable<ArborBaseResponse> updateMeetingDetails(Long meetingId, UpdateMeetingRequest updateMeetingRequest) {
        return service.updateMeetingDetails(meetingId, updateMeetingRequest);
    }

    @Override
    public Flowable<ArborBaseResponse> updateFollowUp(int meetingId, UpdateFollowUpRequest updateFollowUpRequest) {
        return service.updateFollowUp(meetingId, updateFollowUpRequest);
    }

    @Override
    public Flowable<HomeResponse> getHomeData() {
        return service.getHomeData();
    }

    /**
     * All thirteen text parts are built before the branch, so both service calls receive the same
     * text fields. fcmToken travels with the profile data here. The user's company, card and
     * address objects must be non-null.
     */
    @Override
    public Flowable<LoginResponse> updateUserData(MultipartBody.Part profileImgBusinessCard,
                                                  MultipartBody.Part profileImgProfile,
                                                  User user) {
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), user.getName());
        RequestBody businessEmail = RequestBody.create(MediaType.parse("text/plain"), user.getBusinessEmail());
        RequestBody fcmToken = RequestBody.create(MediaType.parse("text/plain"), user.getFcmToken());
        RequestBody title = RequestBody.create(MediaType.parse("text/plain"), user.getTitle());
        RequestBody businessPhoneNumber = RequestBody.create(MediaType.parse("text/plain"), user.getBusinessPhoneNumber());
        RequestBody companyName = RequestBody.create(MediaType.parse("text/plain"), user.getUserCompanyAttributes().getName());
        RequestBody websiteUrl = RequestBody.create(MediaType.parse("text/plain"), user.getUserCompanyAttributes().getWebsiteUrl());
        RequestBody personalEmail = RequestBody.create(MediaType.parse("text/plain"), user.getPersonalEmail());
        RequestBody phoneNumber = RequestBody.create(MediaType.parse("text/plain"), user.getPhoneNumber());
        RequestBody backgroundColor = RequestBody.create(MediaType.parse("text/plain"), user.getUserBusinessCardAttributes().getBackgroundColor());
        RequestBody textColor = RequestBody.create(MediaType.parse("text/plain"), user.getUserBusinessCardAttributes().getTextColor());
        RequestBody addressName = RequestBody.create(MediaType.parse("text/plain"), user.getUserAddress().getName());
        RequestBody addressDetails = RequestBody.create(MediaType.parse("text/plain"), user.getUserAddress().getDetails());
        // Kept as a Boolean object and passed through as is, so a null draft flag is not unboxed
        // here.
        Boolean saveAsDraft = user.getSaveAsDraft();

        // One image is enough to take the multipart path. For example, a new business card image
        // with profileImgProfile null still calls updateUserData and passes the null part along.
        // Only when both are null does updateUserDataWithoutImg run, with no image parts.
        if (profileImgBusinessCard != null || profileImgProfile != null) {
            return service.updateUserData(profileImgBusinessCard, profileImgProfile, name, businessEmail, personalEmail, fcmToken, title, businessPhoneNumber, phoneNumber, companyName, websiteUrl, user.getUserBusinessCardAttributes().getTemplateId(), backgroundColor, textColor, addressName, addressDetails, user.getUserAddress().getLatitude(), user.getUserAddress().getLongitude(), saveAsDraft);

        } else
            return service.updateUserDataWithoutImg(name, businessEmail, personalEmail, fcmToken, title, businessPhoneNumber, phoneNumber, companyName, websiteUrl, user.getUserBusinessCardAttributes().getTemplateId(), backgroundColor, textColor, addressName, addressDetails, user.getUserAddress().getLatitude(), user.getUserAddress().getLongitude(), saveAsDraft);

    }

    @Override
    public Flowable<LoginResponse> updateUserQRImg(MultipartBody.Part qrFile) {
        return service.updateUserQRImg(qrFile);
    }

    @Override
    public Flowable<ConnectionDetailsResponse> getQRConnectionDetails(int qrId) {
        return service.getQRConnectionDetails(qrId);
    }

    @Override
    public Flowable<ArborBaseResponse> addConnectionNotes(int connectionId, String source, ConnectionNotesRequest connectionNotesRequest) {
        return service.addConnectionNotes(connectionId, source, connectionNotesRequest);
    }

    /**
     * Wraps the raw token string as one text/plain part, the same encoding updateUserData uses for
     * fcmToken.
     */
    @Override
    public Flowable<ArborBaseResponse> updateUserToken(String token) {
        RequestBody fcmToken = RequestBody.create(MediaType.parse("text/plain"), token);
        return service.updateUserToken(fcmToken);
    }

    /**
     * subscribeOn starts the service subscription on the io scheduler, and observeOn delivers
     * results on the Android main thread, so a subscriber can touch views directly. A further
     * subscribeOn added by the caller does not move the work off io, because the one nearest the
     * source takes effect.
     */
    @Override
    public Flowable<ArborBaseResponse> interstedInMultiLang() {
        return service.interstedInMultiLang()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same threading as interstedInMultiLang: work runs on io and results arrive on the main
     * thread.
     */
    @Override
    public Flowable<ArborBaseResponse> notInterstedInMultiLang() {
        return service.notInterstedInMultiLang()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
