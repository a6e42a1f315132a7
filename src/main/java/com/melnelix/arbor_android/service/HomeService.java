/*
 * Declares the app's REST calls as a Retrofit interface, covering home data, sign-up and login,
 * profile and card updates, countries, meetings, follow-ups, connections and a multi-language
 * interest flag. Retrofit turns each method into an HTTP request against its base URL and returns
 * an RxJava 2 Flowable, so the Retrofit instance needs an RxJava 2 call adapter and converters for
 * the body types. Nothing is sent until the Flowable is subscribed. A successful response then
 * arrives as one item followed by completion, while a failed call or a non-2xx status ends the
 * stream with an error. Paths beginning with "/" resolve from the host root, and the others
 * resolve from the base URL path.
 */
package com.melnelix.arbor_android.service;

import com.melnelix.arbor_android.model.AddConnectionResponse;
import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ConnectionDetailsResponse;
import com.melnelix.arbor_android.model.ConnectionNotesRequest;
import com.melnelix.arbor_android.model.ConnectionsResponse;
import com.melnelix.arbor_android.model.CountriesResponse;
import com.melnelix.arbor_android.model.ForgetPassRequest;
import com.melnelix.arbor_android.model.HomeResponse;
import com.melnelix.arbor_android.model.LanguageResponse;
import com.melnelix.arbor_android.model.LoginRequest;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.NewMeetingRequest;
import com.melnelix.arbor_android.model.NewMeetingResponse;
import com.melnelix.arbor_android.model.QRConnectionId;
import com.melnelix.arbor_android.model.RegistrationRequest;
import com.melnelix.arbor_android.model.RegistrationResponse;
import com.melnelix.arbor_android.model.UpdateFollowUpRequest;
import com.melnelix.arbor_android.model.UpdateMeetingRequest;
import com.melnelix.arbor_android.model.UserMeetings;
import com.melnelix.arbor_android.model.UserProfile;

import io.reactivex.Flowable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface HomeService {

    /**
     * The path "/" points at the host root, so any path segment in the base URL is dropped for
     * this call.
     */
    @GET("/")
    Flowable<HomeResponse> getHomeData();

    @POST("customer/register")
    Flowable<RegistrationResponse> register(@Body RegistrationRequest request);
    /**
     * The unnamed image part must carry its own form-data name and filename. A null image is left
     * out of the body, as is any null RequestBody or Double. The int and Double values are not
     * RequestBody objects, so Retrofit serializes them through its configured converter.
     */
    @Multipart
    @POST("paper_card_user_advanced")
    Flowable<AddConnectionResponse> addConnection(@Part MultipartBody.Part image,
                                                  @Part("name") RequestBody name,
                                                  @Part("email") RequestBody email,
                                                  @Part("person_email") RequestBody person_email,
                                                  @Part("role") RequestBody role,
                                                  @Part("phone_number") RequestBody phone_number,
                                                  @Part("personal_phone_number") RequestBody personal_phone_number,
                                                  @Part("company_name") RequestBody company_name,
                                                  @Part("company_website") RequestBody company_website,
                                                  @Part("business_card_template_id") int business_card_template_id,
                                                  @Part("business_card_background_color") RequestBody business_card_background_color,
                                                  @Part("business_card_text_color") RequestBody business_card_text_color,
                                                  @Part("personal_address_name")    RequestBody personal_address_name,
                                                  @Part("personal_address_details") RequestBody personal_address_details,
                                                  @Part("personal_address_latitude") Double personal_address_latitude,
                                                  @Part("personal_address_longitude")Double personal_address_longitude);
    @GET("users/my_card")
    Flowable<LanguageResponse> saveUserCard();

    /**
     * Sends only the image part to PUT auth. A null image leaves the multipart body with no parts,
     * which OkHttp rejects when it builds the request.
     */
    @Multipart
    @PUT("auth")
    Flowable<LoginResponse> updateUserQRImg(
                                      @Part MultipartBody.Part image);

    /**
     * Uses the same auth endpoint as the other PUT auth calls but sends only basic profile fields
     * plus country. Fields passed as null are omitted, so the server receives only what is given.
     */
    @Multipart
    @PUT("auth")
    Flowable<LoginResponse> updateUserProfile(@Part MultipartBody.Part image,
                                              @Part("name") RequestBody name,
                                              @Part("role") RequestBody role,
                                              @Part("company_name") RequestBody company_name,
                                              @Part("email") RequestBody email,
                                              @Part("country") RequestBody country,
                                              @Part("phone_number") RequestBody phone_number);

    /**
     * Sends the fcm_token field alone as a multipart field to PUT auth.
     */
    @Multipart
    @PUT("auth")
    Flowable<ArborBaseResponse> updateUserToken(@Part("fcm_token") RequestBody fcm_token);

    /**
     * Full card update with two image parts and a save_as_draft flag. template_id is a primitive
     * and is therefore always sent, while null objects are dropped.
     */
    @Multipart
    @PUT("auth")
    Flowable<LoginResponse> updateUserData(@Part MultipartBody.Part image,
                                      @Part MultipartBody.Part secondary_image,
                                      @Part("name") RequestBody name,
                                      @Part("email") RequestBody email,
                                      @Part("person_email") RequestBody person_email,
                                      @Part("fcm_token") RequestBody fcm_token,
                                      @Part("role") RequestBody role,
                                      @Part("phone_number") RequestBody phone_number,
                                      @Part("personal_phone_number") RequestBody personal_phone_number,
                                      @Part("company_name") RequestBody company_name,
                                      @Part("company_website") RequestBody company_website,
                                      @Part("template_id") int template_id,
                                      @Part("background_color") RequestBody background_color,
                                      @Part("text_color") RequestBody text_color,
                                      @Part("personal_address_name")    RequestBody personal_address_name,
                                      @Part("personal_address_details") RequestBody personal_address_details,
                                      @Part("personal_address_latitude") Double personal_address_latitude,
                                      @Part("personal_address_longitude")Double personal_address_longitude,
                                      @Part("save_as_draft") Boolean save_as_draft);

    /**
     * Takes the same fields as updateUserData minus the image parts. At least one non-null value
     * must be passed so that the multipart body has a part.
     */
    @Multipart
    @PUT("auth")
    Flowable<LoginResponse> updateUserDataWithoutImg(@Part("name") RequestBody name,
                                           @Part("email") RequestBody email,
                                           @Part("person_email") RequestBody person_email,
                                           @Part("fcm_token") RequestBody fcm_token,
                                           @Part("role") RequestBody role,
                                           @Part("phone_number") RequestBody phone_number,
                                           @Part("personal_phone_number") RequestBody personal_phone_number,
                                           @Part("company_name") RequestBody company_name,
                                           @Part("company_website") RequestBody company_website,
                                           @Part("template_id") int template_id,
                                           @Part("background_color") RequestBody background_color,
                                           @Part("text_color") RequestBody text_color,
                                           @Part("personal_address_name")    RequestBody personal_address_name,
                                           @Part("personal_address_details") RequestBody personal_address_details,
                                           @Part("personal_address_latitude") Double personal_address_latitude,
                                           @Part("personal_address_longitude")Double personal_address_longitude,
                                           @Part("save_as_draft") Boolean save_as_draft);

    /**
     * The int id fills the {id} segment; for example, 42 gives users/42/profile.
     */
    @GET("users/{id}/profile")
    Flowable<UserProfile> getUserProfile(@Path("id") int id);

    /**
     * The leading slash makes this path absolute from the host root, unlike the relative paths
     * around it. The converter serializes the QRConnectionId body.
     */
    @POST("/user/add/connection/qr")
    Flowable<AddConnectionResponse> addQrConnection(@Body QRConnectionId request);

    /**
     * The fixed header declares a JSON body, and the configured converter encodes the
     * LoginRequest.
     */
    @Headers("Content-Type: application/json")
    @POST("login")
    Flowable<LoginResponse> login(@Body LoginRequest request);

    @GET("countries")
    Flowable<CountriesResponse> getAllCountries();

    @GET("meetings")
    Flowable<UserMeetings> getUserMeetings();

    /**
     * Both path values are URL-encoded before they are inserted. The same id and connection_type
     * pair of segments is shared with getConnectionDetails and removeConnection.
     */
    @PUT("connections/{id}/{connection_type}")
    Flowable<ArborBaseResponse> addConnectionNotes(@Path("id") int id,
                                                   @Path("connection_type") String connection_type,
                                                   @Body ConnectionNotesRequest request);

    @GET("connections")
    Flowable<ConnectionsResponse> getUserConnections();

    @POST("forgot-password")
    Flowable<ArborBaseResponse> forgotPassword(@Body ForgetPassRequest request);

    @POST("meetings")
    Flowable<NewMeetingResponse>  createNewMeeting(@Body NewMeetingRequest request);

    /**
     * The id is a boxed Long, so a null id cannot fill the path and the call fails instead of
     * sending a request.
     */
    @PUT("meetings/{id}")
    Flowable<ArborBaseResponse> updateMeetingDetails(@Path("id") Long id,@Body UpdateMeetingRequest request);

    @GET("meetings/{id}")
    Flowable<NewMeetingResponse> getMeetingDetails(@Path("id") Long id);

    /**
     * followId fills {id} in follow_ups/{id}, and the request body carries the changes.
     */
    @PUT("follow_ups/{id}")
    Flowable<ArborBaseResponse> updateFollowUp(@Path("id") int followId,@Body UpdateFollowUpRequest request);

    @GET("connections/{id}/{connection_type}")
    Flowable<ConnectionDetailsResponse> getConnectionDetails(@Path("id") int id,@Path("connection_type") String connection_type);

    @GET("qr_connection/{id}")
    Flowable<ConnectionDetailsResponse> getQRConnectionDetails(@Path("id") int id);

    /**
     * Both interest calls POST with no body or parameters. Only the path tells the server which
     * choice was made.
     */
    @POST("multiple_languages_interests/interest")
    Flowable<ArborBaseResponse>  interstedInMultiLang();
    @POST("multiple_languages_interests/not_interest")
    Flowable<ArborBaseResponse>  notInterstedInMultiLang();

    /**
     * Deletes the connection identified by the same id and type pair used by addConnectionNotes
     * and getConnectionDetails.
     */
    @DELETE("connections/{id}/{connection_type}")
    Flowable<ArborBaseResponse>  removeConnection(@Path("id") int id,@Path("connection_type") String connection_type);

}
