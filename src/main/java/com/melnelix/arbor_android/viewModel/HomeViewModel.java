/*
 * Declares the home-screen operations the view layer calls. Each network operation returns an
 * RxJava Flowable that does no work until it is subscribed, and CheckEmptyField is the one
 * synchronous helper. HomeViewModelImpl, which ViewModelModule provides as a singleton, delivers
 * every result on the Android main thread. For some responses it also converts meeting and
 * follow-up times from UTC to the device's time zone before they are emitted.
 */
package com.melnelix.arbor_android.viewModel;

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

public interface HomeViewModel {
    /**
     * Returns a LanguageResponse, which the implementation gets from the API's saveUserCard
     * endpoint.
     */
    Flowable<LanguageResponse> getUserCard();

    Flowable<UserProfile> getUserProfile(int userID);

    Flowable<ConnectionsResponse> getUserConnections();

    Flowable<ArborBaseResponse> updateUserToken(String newUserToken);

    /**
     * The implementation converts every non-null follow-up time in the returned details from UTC
     * to local time.
     */
    Flowable<ConnectionDetailsResponse> getConnectionDetails(int connId, String connectionType);

    Flowable<ArborBaseResponse> removeConnection(int connId, String connectionType);

    Flowable<ConnectionDetailsResponse> getQRConnectionDetails(int connId);

    Flowable<ArborBaseResponse> addConnectionNotes (int connId, String connectionType, ConnectionNotesRequest noteDesc);

    Flowable<CountriesResponse> getAllCountries();

    /**
     * The multipart file part and the user fields are passed to the API unchanged in a single
     * call.
     */
    Flowable<AddConnectionResponse> addConnection(MultipartBody.Part filePart, TempUser user);

    Flowable<AddConnectionResponse> addQrConnection(QRConnectionId id);

    Flowable<LoginResponse> updateUserProfile(UserProfile user);

    Flowable<NewMeetingResponse> createNewMeeting(NewMeetingRequest newMeeting);

    /**
     * The time of every upcoming meeting arrives already converted to local time.
     */
    Flowable<UserMeetings> getUserMeetings();

    /**
     * Both the meeting time and any non-null follow-up times arrive already converted to local
     * time.
     */
    Flowable<NewMeetingResponse> getMeetingDetails(Long meetingID);

    Flowable<ArborBaseResponse> updateMeetingDetails(Long meetingID, UpdateMeetingRequest updateMeetingRequest);

    Flowable<ArborBaseResponse> updateFollowUp(int followUpId, UpdateFollowUpRequest updateFollowUpRequest);

    /**
     * The attached meeting time is converted to local time only when it is non-null.
     */
    Flowable<HomeResponse> getHomeData();

    Flowable<LoginResponse> updateUserData(MultipartBody.Part imgPart, MultipartBody.Part logoPart, User user);

    Flowable<LoginResponse> updateUserQRImg(MultipartBody.Part qrImg);

    /**
     * Returns false for null-free blank text such as "   " and true for anything else, such as " a
     * "; the input must not be null.
     */
    Boolean CheckEmptyField(String input);

    Flowable<ArborBaseResponse> interestedInMultiLang();

    Flowable<ArborBaseResponse> notInterestedInMultiLang();
}
