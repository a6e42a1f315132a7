/*
 * Declares the backend's account calls for Retrofit: multipart sign-up, sign-in, sign-out,
 * password reset request, password change and a card fetch. Every path starts with "/", so each
 * one resolves from the host root regardless of any path in the base URL. A request goes out only
 * when the returned Flowable or Completable is subscribed.
 */
package com.melnelix.arbor_android.service;

import com.melnelix.arbor_android.model.ArborBaseResponse;
import com.melnelix.arbor_android.model.ForgetPassRequest;
import com.melnelix.arbor_android.model.LoginRequest;
import com.melnelix.arbor_android.model.LoginResponse;
import com.melnelix.arbor_android.model.RegistrationResponse;
import com.melnelix.arbor_android.model.UpdatePasswordRequest;

import io.reactivex.Completable;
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

public interface LoginService {

    /**
     * Sign-up sends two optional image parts plus text fields as multipart form data. Null parts
     * are left out, while template_id, being a primitive, is always included. The int, Double and
     * Boolean values go through the configured converter.
     */
    @Multipart
    @POST("/auth")
    Flowable<RegistrationResponse> register(@Part MultipartBody.Part image,
                                      @Part MultipartBody.Part secondary_image,
                                      @Part("name") RequestBody name,
                                      @Part("email") RequestBody email,
                                      @Part("person_email") RequestBody person_email,
                                      @Part("password") RequestBody password,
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
     * The header fixes the content type to JSON, and the converter encodes the LoginRequest into
     * the body.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth/sign_in")
    Flowable<LoginResponse> login(@Body LoginRequest request);

    /**
     * Returns a Completable, so any response body is ignored and only success or an error reaches
     * the subscriber.
     */
    @DELETE("/auth/sign_out")
    Completable logout();

    /**
     * The same /auth/password path receives a POST with a ForgetPassRequest here and a PUT with an
     * UpdatePasswordRequest below. Only the HTTP method tells the two calls apart.
     */
    @POST("/auth/password")
    Flowable<ArborBaseResponse> forgotPassword(@Body ForgetPassRequest request);

    @PUT("/auth/password")
    Flowable<ArborBaseResponse> updateUserPassword(@Body UpdatePasswordRequest request);

    /**
     * A plain GET from the host root whose reply is parsed as an ArborBaseResponse.
     */
    @GET("/users/my_card")
    Flowable<ArborBaseResponse> saveUserCard();
}
