/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation. Each method returns an RxJava Single, or a Completable, that performs its
 * request when subscribed. GET methods send their arguments as query parameters. Form-encoded
 * POSTs send them as form body fields, and two methods send a RequestBody or a serialized object
 * as the body instead. Retrofit leaves out any query or field argument passed as null, so the
 * boxed Integer flags can be omitted from a request entirely.
 */
package com.velralia.core.network.service;

import com.velralia.core.network.ShareStickerPackRequestBody;
import com.velralia.core.network.response.AddFriendResponse;
import com.velralia.core.network.response.ApplyPartsResponse;
import com.velralia.core.network.response.ApplyPartsSessionResponse;
import com.velralia.core.network.response.AssociateResponse;
import com.velralia.core.network.response.ConfigResponse;
import com.velralia.core.network.response.CurrencyResponse;
import com.velralia.core.network.response.CustomEmojisResponse;
import com.velralia.core.network.response.DynamicDataResponse;
import com.velralia.core.network.response.EmojisSortResponse;
import com.velralia.core.network.response.FittingRoomResponse;
import com.velralia.core.network.response.ExternalTokenResponse;
import com.velralia.core.network.response.GenerateResponse;
import com.velralia.core.network.response.GenerateTelegramStickerpackResponse;
import com.velralia.core.network.response.GetAllPartsResponse;
import com.velralia.core.network.response.GetEmojisResponse;
import com.velralia.core.network.response.MirrorResponse;
import com.velralia.core.network.response.RemoteConfigRepositoryBody;
import com.velralia.core.network.response.SessionResponse;
import com.velralia.core.network.response.ShareStickerPackResponse;
import com.velralia.core.network.response.StaticDataResponse;
import com.velralia.core.network.response.StickerPackFeedResponse;
import com.velralia.core.zazzle.ZazzleJsonProduct;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has.
 */
public interface MirrorNetworkService {

    @FormUrlEncoded
    @POST("/api/add_friend")
    Single<AddFriendResponse> addFriend(
            @Field("face_id") String faceId
    );

    /**
     * Each entry of the parts map becomes its own form field beside face_id and preview. Retrofit
     * rejects a null map, a null key or a null value here, so callers must filter those out first.
     */
    @FormUrlEncoded
    @POST("/api/apply_parts")
    Single<ApplyPartsResponse> applyParts(
            @Field("face_id") String faceId,
            @FieldMap Map<String, String> parts,
            @Field("preview") Integer preview
    );

    /**
     * Same endpoint as applyParts above, with the preview session and the emotion of the preview
     * image; a null one is left out.
     */
    @FormUrlEncoded
    @POST("/api/apply_parts")
    Single<ApplyPartsResponse> applyParts(
            @Field("face_id") String faceId,
            @FieldMap Map<String, String> parts,
            @Field("preview") Integer preview,
            @Field("session") String session,
            @Field("emotion") Integer emotion
    );

    @FormUrlEncoded
    @POST("/api/apply_parts_session")
    Single<ApplyPartsSessionResponse> applyPartsSession(
            @Field("face_id") String faceId
    );

    /**
     * The access token goes in the form body rather than the query string, so it does not appear
     * in the request URL.
     */
    @FormUrlEncoded
    @POST("/api/associate")
    Single<AssociateResponse> associate(
            @Field("provider") String provider,
            @Field("access_token") String accessToken
    );

    /**
     * The response body is decoded straight into a map keyed by the JSON object's field names,
     * with no wrapper response type.
     */
    @GET("/api/collage_templates")
    Single<Map<String, RemoteConfigRepositoryBody>> collageTemplates();

    @GET("/api/config")
    Single<ConfigResponse> config();

    @GET("/api/currency")
    Single<CurrencyResponse> currency(
            @Query("currency") String currency
    );

    @FormUrlEncoded
    @POST("/api/delete_face")
    Single<MirrorResponse> deleteFace(
            @Field("face_id") String faceId
    );

    @GET("/api/dynamic_data")
    Single<DynamicDataResponse> dynamicData(
            @Query("locale") String locale,
            @Query("localtime") String localtime
    );

    /**
     * Shares the endpoint with emojisSortMemoji and differs only by sending face2. Because a null
     * argument is omitted, passing null as face2Id produces the same request as emojisSortMemoji.
     */
    @GET("/api/emojis_sort")
    Single<EmojisSortResponse> emojisSortFriendmoji(
            @Query("locale") String locale,
            @Query("face1") String faceId,
            @Query("face2") String face2Id,
            @Query("localtime") String localtime,
            @Query("categories") String categories
    );

    @GET("/api/emojis_sort")
    Single<EmojisSortResponse> emojisSortMemoji(
            @Query("locale") String locale,
            @Query("face1") String faceId,
            @Query("localtime") String localtime,
            @Query("categories") String categories
    );

    /**
     * Without FormUrlEncoded or Body annotations, Retrofit sends this POST with an empty body.
     */
    @POST("/api/exterminate")
    Single<MirrorResponse> exterminate();

    @GET("/api/fitting_room")
    Single<FittingRoomResponse> fittingRoom();

    @GET("/api/external_token")
    Single<ExternalTokenResponse> externalToken();

    /**
     * stars and afterTune are boxed, so either can be left out of the form by passing null.
     */
    @FormUrlEncoded
    @POST("/api/face_rate")
    Single<MirrorResponse> faceRate(
            @Field("face_id") String faceId,
            @Field("locale") String locale,
            @Field("comment") String comment,
            @Field("stars") Integer stars,
            @Field("after_tune") Integer afterTune
    );

    /**
     * The static X-Method-Name header is added only to calls of this method. The faces go as the
     * raw RequestBody with whatever content type it carries, and the other arguments ride in the
     * query string. Retrofit does not allow a Body parameter on a form-encoded method, so these
     * cannot be form fields.
     */
    @Headers({"X-Method-Name: generate"})
    @POST("/api/generate")
    Single<GenerateResponse> generate(
            @Body RequestBody mappedFaces,
            @Query("source") String source,
            @Query("amplitude_device_id") String amplitudeDeviceId,
            @Query("onesignal_player_id") String onesignalPlayerId,
            @Query("overload_support") String overloadSupportFlag,
            @Query("no_image") Integer noImage
    );

    @FormUrlEncoded
    @POST("/api/generate_telegram_stickerpack")
    Single<GenerateTelegramStickerpackResponse> generateTelegramStickerpack(
            @Field("stickers") String stickers,
            @Field("face_id") String faceId,
            @Field("locale") String locale,
            @Field("title") String title,
            @Field("cover_sticker") String coverSticker
    );

    /**
     * Adds face2_id to the single-face overload above. Since a null field is dropped, calling this
     * one with face2Id null sends the same form as the shorter one.
     */
    @FormUrlEncoded
    @POST("/api/generate_telegram_stickerpack")
    Single<GenerateTelegramStickerpackResponse> generateTelegramStickerpack(
            @Field("stickers") String stickers,
            @Field("face_id") String faceId,
            @Field("face2_id") String face2Id,
            @Field("locale") String locale,
            @Field("title") String title,
            @Field("cover_sticker") String coverSticker
    );

    /**
     * dpr is a primitive float, so unlike the boxed flags it is always sent, converted with its
     * string form; for example 2.0f becomes dpr=2.0.
     */
    @GET("/api/get_all_parts")
    Single<GetAllPartsResponse> getAllParts(
            @Query("face_id") String faceId,
            @Query("dpr") float dpr
    );

    @GET("/api/custom_emojis")
    Single<CustomEmojisResponse> getCustomEmojis();

    /**
     * Passing a null style yields the same request as the no-argument overload above.
     */
    @GET("/api/custom_emojis")
    Single<CustomEmojisResponse> getCustomEmojis(
            @Query("style") String style
    );

    /**
     * nodyn, nostatic and nosort are boxed query flags, and a null one is not sent at all.
     */
    @GET("/api/get_emojis")
    Single<GetEmojisResponse> getEmojis(
            @Query("locale") String locale,
            @Query("amplitude_device_id") String analyticsDeviceId,
            @Query("nodyn") Integer nodyn,
            @Query("nostatic") Integer nostatic,
            @Query("nosort") Integer nosort
    );

    /**
     * The body is decoded as a bare JSON array into the product list.
     */
    @GET("/api/merch")
    Single<List<ZazzleJsonProduct>> merch();

    @FormUrlEncoded
    @POST("/api/participate")
    Single<MirrorResponse> participate(
            @Field("experiments") String experiments
    );

    /**
     * switchFlag is boxed, so passing null sends only face_id.
     */
    @FormUrlEncoded
    @POST("/api/select")
    Single<MirrorResponse> select(
            @Field("face_id") String faceId,
            @Field("switch") Integer switchFlag
    );

    @FormUrlEncoded
    @POST("/api/session")
    Single<SessionResponse> session(
            @Field("user_id") String userId,
            @Field("create") Integer create
    );

    /**
     * The body is sent as JSON.
     */
    @POST("/api/share_stickerpack")
    Single<ShareStickerPackResponse> shareStickerPack(
            @Body ShareStickerPackRequestBody request
    );

    /**
     * As a Completable it reports only success or failure: a non-2xx response ends it with an
     * error, and no response body is delivered.
     */
    @FormUrlEncoded
    @POST("/api/onesignal")
    Completable sendOneSignalUserId(
            @Field("onesignal_player_id") String userId
    );

    @GET("/api/static_data")
    Single<StaticDataResponse> staticData(
            @Query("locale") String locale,
            @Query("ids") Integer ids,
            @Query("styles") Integer styles
    );

    /**
     * Returns the same response type as shareStickerPack, but looks the pack up by pack_id instead
     * of sending a request body.
     */
    @GET("/api/stickerpack")
    Single<ShareStickerPackResponse> stickerPack(
            @Query("pack_id") String stickerPackId
    );

    @GET("/api/stickerpack_feed")
    Single<StickerPackFeedResponse> stickerPackFeed();
}
