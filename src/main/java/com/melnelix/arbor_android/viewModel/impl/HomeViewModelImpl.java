/*
 * Wraps each HomeAPI call so that its network work subscribes on RxJava's io scheduler and its
 * results are observed on the Android main thread, then returns the Flowable for the view layer to
 * subscribe to. Most methods just forward their arguments. Connection details, the meetings list,
 * meeting details and home data also add a map step that rewrites server times from UTC to the
 * device's time zone through utcToLocalTime. Those steps come after observeOn, so they run on the
 * main thread, and they change the response objects in place before passing the same instance on.
 */
package com.melnelix.arbor_android.viewModel.impl;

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
import com.melnelix.arbor_android.model.MeetingGeneralData;
import com.melnelix.arbor_android.model.NewMeetingRequest;
import com.melnelix.arbor_android.model.NewMeetingResponse;
import com.melnelix.arbor_android.model.QRConnectionId;
import com.melnelix.arbor_android.model.TempUser;
import com.melnelix.arbor_android.model.UpdateFollowUpRequest;
import com.melnelix.arbor_android.model.UpdateMeetingRequest;
import com.melnelix.arbor_android.model.User;
import com.melnelix.arbor_android.model.UserMeetings;
import com.melnelix.arbor_android.model.UserProfile;
import com.melnelix.arbor_android.viewModel.HomeViewModel;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MultipartBody;

public class HomeViewModelImpl implements HomeViewModel {
    /**
     * The source of every Flowable here; it is set once in the constructor and shared by all
     * calls.
     */
    private final HomeAPI homeAPI;

    /**
     * Package-private, so instances are built by ViewModelModule, which is in the same package.
     */
    HomeViewModelImpl(HomeAPI api) {
        this.homeAPI = api;
    }

    /**
     * Delegates to the API's saveUserCard method and passes its LanguageResponse through
     * unchanged.
     */
    @Override
    public Flowable<LanguageResponse> getUserCard() {
        return this.homeAPI.saveUserCard().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<UserProfile> getUserProfile(int userID) {
        return this.homeAPI.getUserProfile(userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ConnectionsResponse> getUserConnections() {
        return this.homeAPI.getUserConnections().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ConnectionDetailsResponse> getConnectionDetails(int connId, String connectionType) {
        // Nothing reaches the network until a subscriber subscribes. subscribeOn moves that work
        // to the io pool, and observeOn hands the result, including the map step below, to the
        // main thread.
        return this.homeAPI.getConnectionDetails(connId, connectionType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ConnectionDetailsResponse, ConnectionDetailsResponse>() {
                    @Override
                    public ConnectionDetailsResponse apply(ConnectionDetailsResponse connectionDetailsResponse) throws Exception {
                        // Each follow-up with a non-null time is converted in place, while null
                        // times are left null so the formatter never sees them. An empty follow-up
                        // list leaves the response unchanged.
                        int followUpsListSize = connectionDetailsResponse.getConnectionDetails().getConnectionFollowUps().size();
                        for (int i=0; i<followUpsListSize; i++) {
                            String followUpTimeString = connectionDetailsResponse.getConnectionDetails().getConnectionFollowUps().get(i).getFollowUpDateTime();
                            if (followUpTimeString != null) {
                                connectionDetailsResponse.getConnectionDetails().getConnectionFollowUps().get(i)
                                        .setFollowUpDateTime(utcToLocalTime(followUpTimeString));
                            }
                        }
                        return connectionDetailsResponse;
                    }
                });
    }

    @Override
    public Flowable<ArborBaseResponse> removeConnection(int connId, String connectionType) {
        return this.homeAPI.removeConnection(connId, connectionType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<CountriesResponse> getAllCountries() {
        return this.homeAPI.getAllCountries().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<AddConnectionResponse> addConnection(MultipartBody.Part filePart, TempUser user) {
        return this.homeAPI.addConnection(filePart, user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<AddConnectionResponse> addQrConnection(QRConnectionId id) {
        return this.homeAPI.addQrConnection(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Blank means nothing remains after trim, so input made only of spaces or tabs gives false.
     * trim is called directly on the input, so null input throws.
     */
    @Override
    public Boolean CheckEmptyField(String input) {
        if (input.trim().isEmpty())
            return false;
        return true;
    }

    @Override
    public Flowable<LoginResponse> updateUserProfile(UserProfile user) {
        return this.homeAPI.updateUserProfile(user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<NewMeetingResponse> createNewMeeting(NewMeetingRequest newMeeting) {
        return this.homeAPI.createNewMeeting(newMeeting).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<UserMeetings> getUserMeetings() {
        // The time of every upcoming meeting is passed to utcToLocalTime with no null check, so
        // each one must be in the dd-MM-yyyy HH:mm form.
        return this.homeAPI.getUserMeetings().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<UserMeetings, UserMeetings>() {
                    @Override
                    public UserMeetings apply(UserMeetings userMeetings) throws Exception {
                        ArrayList<MeetingGeneralData> upcomingMeetings = userMeetings.getUpcomingMeetings();
                        for (int i=0; i<upcomingMeetings.size(); i++) {
                            String meetingTime = upcomingMeetings.get(i).getMeetingTime();
                            upcomingMeetings.get(i).setMeetingTime(utcToLocalTime(meetingTime));
                        }
                        // The list was already changed in place, so this stores the same list
                        // instance back.
                        userMeetings.setUpcomingMeetings(upcomingMeetings);
                        return userMeetings;
                    }
                });
    }

    @Override
    public Flowable<NewMeetingResponse> getMeetingDetails(Long meetingID) {
        return this.homeAPI.getMeetingDetails(meetingID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<NewMeetingResponse, NewMeetingResponse>() {
                    @Override
                    public NewMeetingResponse apply(NewMeetingResponse newMeetingResponse) throws Exception {
                        // The meeting's own time is converted first, then each non-null follow-up
                        // time, in the same way as the connection-details step.
                        String meetingTimeUTC = newMeetingResponse.getMeetingDetails().getMeetingTime();
                        newMeetingResponse.getMeetingDetails().setMeetingTime(utcToLocalTime(meetingTimeUTC));
                        int followUpsListSize = newMeetingResponse.getMeetingDetails().getMeetingFollowUps().size();
                        for (int i=0; i<followUpsListSize; i++) {
                            String followUpTimeString = newMeetingResponse.getMeetingDetails().getMeetingFollowUps().get(i).getFollowUpDateTime();
                            if (followUpTimeString != null) {
                                newMeetingResponse.getMeetingDetails().getMeetingFollowUps().get(i)
                                        .setFollowUpDateTime(utcToLocalTime(followUpTimeString));
                            }
                        }
                        return newMeetingResponse;
                    }
                });
    }

    /**
     * Parses utcTime as dd-MM-yyyy HH:mm in UTC and formats that instant with the same pattern in
     * the device's default time zone. For example, 10:00 UTC becomes 12:00 on a UTC+2 device, and
     * 23:30 UTC becomes 01:30 with the day moved forward by one. A new formatter is built on every
     * call because SimpleDateFormat holds mutable state and is not thread-safe.
     */
    private String utcToLocalTime(String utcTime){
        SimpleDateFormat utcFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC")); //Set the timeZone of formatter to UTC instead of local

        Date myDate = null;
        // Parsing
        try {
            myDate = utcFormatter.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Setting the timezone of the formatter to the local timezone.
        utcFormatter.setTimeZone(TimeZone.getDefault());
        // Parsing local date time to the local time format.
        return utcFormatter.format(myDate);
    }

    @Override
    public Flowable<ArborBaseResponse> updateMeetingDetails(Long meetingId, UpdateMeetingRequest updateMeetingRequest) {
        return this.homeAPI.updateMeetingDetails(meetingId, updateMeetingRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> updateFollowUp(int followUpId, UpdateFollowUpRequest updateFollowUpRequest) {
        return this.homeAPI.updateFollowUp(followUpId, updateFollowUpRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<HomeResponse> getHomeData() {
        // Only the meeting attached to the home data is converted, so a response whose meeting
        // time is null passes through unchanged.
        return this.homeAPI.getHomeData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<HomeResponse, HomeResponse>() {
                    @Override
                    public HomeResponse apply(HomeResponse homeResponse) throws Exception {
                        String meetingTime = homeResponse.getMeetingDetails().getMeetingTime();
                        if (meetingTime != null) {
                            homeResponse.getMeetingDetails().setMeetingTime(utcToLocalTime(meetingTime));
                        }
                        return homeResponse;
                    }
                });
    }

    @Override
    public Flowable<LoginResponse> updateUserData(MultipartBody.Part imgPart, MultipartBody.Part logoPart, User user) {
        return this.homeAPI.updateUserData(imgPart, logoPart, user).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<LoginResponse> updateUserQRImg(MultipartBody.Part qrImg) {
        return this.homeAPI.updateUserQRImg(qrImg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ConnectionDetailsResponse> getQRConnectionDetails(int connId) {
        return this.homeAPI.getQRConnectionDetails(connId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> addConnectionNotes(int connId, String connectionType, ConnectionNotesRequest noteDesc) {
        return this.homeAPI.addConnectionNotes(connId, connectionType, noteDesc).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> updateUserToken(String newUserToken) {
        return this.homeAPI.updateUserToken(newUserToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Forwards to homeAPI.interstedInMultiLang with no arguments; notInterestedInMultiLang below
     * does the same with the matching negative call.
     */
    @Override
    public Flowable<ArborBaseResponse> interestedInMultiLang() {
        return this.homeAPI.interstedInMultiLang().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Flowable<ArborBaseResponse> notInterestedInMultiLang() {
        return this.homeAPI.notInterstedInMultiLang().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
