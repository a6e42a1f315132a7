/*
 * Declares the home-area data operations the app layer calls: profile, connections, meetings, home
 * data, countries, QR images, connection notes and the push token. Each call returns an RxJava
 * Flowable. HomeAPIImpl passes most calls straight to HomeService, but first turns profile,
 * connection and user objects into multipart text parts. Nothing runs until a caller subscribes.
 * Only the two multi-language calls pick their own threads, so callers of the others must choose
 * schedulers themselves.
 */
package com.melnelix.arbor_android.dataLayer;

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

import io.reactivex.Flowable;

import okhttp3.MultipartBody;

public interface HomeAPI {

    Flowable<LanguageResponse> saveUserCard();

    Flowable<UserProfile> getUserProfile(int userId);

    Flowable<ConnectionsResponse> getUserConnections();

    Flowable<ConnectionDetailsResponse> getConnectionDetails(int pathVar, String source);

    Flowable<ArborBaseResponse> removeConnection(int userConnectionId, String source);

    Flowable<CountriesResponse> getAllCountries();

    /**
     * profileImg is forwarded as a ready-made multipart part. The implementation reads every field
     * of TempUser, including its company, address and business card attributes, so each of those
     * nested objects must be non-null.
     */
    Flowable<AddConnectionResponse> addConnection(MultipartBody.Part profileImg, TempUser tempUser);

    Flowable<AddConnectionResponse> addQrConnection(QRConnectionId qrConnectionId);

    Flowable<LoginResponse> updateUserProfile(UserProfile userProfile);

    Flowable<NewMeetingResponse> createNewMeeting(NewMeetingRequest newMeetingRequest);

    Flowable<UserMeetings> getUserMeetings();

    Flowable<NewMeetingResponse> getMeetingDetails(Long meetingId);

    Flowable<ArborBaseResponse> updateMeetingDetails(Long meetingId, UpdateMeetingRequest updateMeetingRequest);

    Flowable<ArborBaseResponse> updateFollowUp(int meetingId, UpdateFollowUpRequest updateFollowUpRequest);

    Flowable<HomeResponse> getHomeData();

    /**
     * Either image part may be null. When both are null, the implementation switches to the
     * service call that sends no image parts at all.
     */
    Flowable<LoginResponse> updateUserData(MultipartBody.Part profileImgBusinessCard, MultipartBody.Part profileImgProfile, User user);

    Flowable<LoginResponse> updateUserQRImg(MultipartBody.Part qrFile);

    Flowable<ConnectionDetailsResponse> getQRConnectionDetails(int qrId);

    Flowable<ArborBaseResponse> addConnectionNotes(int connectionId, String source, ConnectionNotesRequest connectionNotesRequest);

    /**
     * The token is sent as a single text/plain part rather than inside a request object.
     */
    Flowable<ArborBaseResponse> updateUserToken(String token);

    /**
     * The implementation runs this on the io scheduler and delivers on the Android main thread, as
     * does notInterstedInMultiLang.
     */
    Flowable<ArborBaseResponse> interstedInMultiLang();

    Flowable<ArborBaseResponse> notInterstedInMultiLang();

}
