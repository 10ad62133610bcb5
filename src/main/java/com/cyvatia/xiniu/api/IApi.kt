/*
 * Declares the HTTP endpoints as a Retrofit service interface. Each method's annotations fix the
 * verb, a path relative to the base URL, and whether each argument becomes the Authorization
 * header, a query parameter, a form field or a multipart part. Every method returns an RxJava
 * Observable of the raw ResponseBody, so nothing is parsed here, and the request runs only when
 * the Observable is subscribed. Several paths are shared across verbs, such as auth/join with GET,
 * POST and PUT, so the verb annotation alone tells those calls apart.
 */
package com.cyvatia.xiniu.api

import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface IApi {

    @FormUrlEncoded
    @POST("main/redeem_code")
    fun redeemCode(
        @Header("Authorization") token: String,
        @Field("code") code: String
    ): Observable<ResponseBody>

    @GET("auth/wxlogin")
    fun wxLogin(
        @Query("openid") openid: String
    ): Observable<ResponseBody>

    /**
     * Unlike the methods that use the Authorization header, this one sends the token inside the
     * form body.
     */
    @FormUrlEncoded
    @POST("xiniu/qianbao/drawlist")
    fun getDrawList(
        @Field("token") token: String,
        @Field("page") page: String,
        @Field("pageSize") pageSize: String
    ): Observable<ResponseBody>

    // 页面轮换表
    @GET("other/slides")
    fun getSlides(): Observable<ResponseBody>

    // 更多数据
    @GET("other/more/data")
    fun getMoreData(): Observable<ResponseBody>

    // 问好
    @GET("other/greetings")
    fun getGreetings(): Observable<ResponseBody>

    // 判断手机号是否注册过
    @GET("auth/join")
    fun isPhoneRegistered(
        @Query("phone") phone: String
    ): Observable<ResponseBody>

    /**
     * Shares its path with isPhoneRegistered; this call is a POST with form fields, while that one
     * is a GET.
     */
    @FormUrlEncoded
    @POST("auth/join")
    fun joinWithCode(
        @Field("phone") phone: String,
        @Field("code") code: String
    ): Observable<ResponseBody>

    @GET("main/user")
    fun getUserInfo(
        @Header("Authorization") token: String
    ): Observable<ResponseBody>

    /**
     * A PUT to main/user updates the profile, a GET reads it, and a multipart POST to it uploads
     * an avatar.
     */
    @FormUrlEncoded
    @PUT("main/user")
    fun updateUserProfile(
        @Header("Authorization") token: String,
        @Field("username") username: String,
        @Field("avatar") avatar: String
    ): Observable<ResponseBody>

    /**
     * This DELETE carries the material id in the query string, for example ?id=42.
     */
    @DELETE("cont/user/material")
    fun deleteMaterial(
        @Header("Authorization") token: String,
        @Query("id") id: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("cont/collect")
    fun collectMaterial(
        @Header("Authorization") token: String,
        @Field("material_id") material_id: String
    ): Observable<ResponseBody>

    /**
     * getUserMaterialsTypeTwo has the identical signature and path; only the type value that Biz
     * supplies differs.
     */
    @GET("cont/user/material")
    fun getUserMaterialsTypeOne(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("type") type: String
    ): Observable<ResponseBody>

    @GET("cont/user/material")
    fun getUserMaterialsTypeTwo(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("type") type: String
    ): Observable<ResponseBody>

    @Multipart
    @POST("main/user")
    fun uploadAvatar(
        @Part file: MultipartBody.Part
    ): Observable<ResponseBody>

    @GET("cont/material/list")
    fun getMaterialList(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("category") category: String
    ): Observable<ResponseBody>

    /**
     * Although the body is multipart, title and category are URL query parameters; the list form
     * sends each Part, in order, as its own body part.
     */
    @Multipart
    @POST("cont/material/add")
    fun addMaterial(
        @Header("Authorization") token: String,
        @Query("title") title: String,
        @Query("category") category: String,
        @Part file: MutableList<MultipartBody.Part>
    ): Observable<ResponseBody>

    @Multipart
    @POST("cont/material/add")
    fun addMaterialParts(
        @Header("Authorization") token: String,
        @Query("title") title: String,
        @Query("category") category: String,
        @PartMap file: Map<String, RequestBody>
    ): Observable<ResponseBody>

    @GET("main/avatar/list")
    fun getAvatarList(
        @Header("Authorization") token: String,
        @Query("page") page: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("main/pay/create")
    fun createPay(
        @Header("Authorization") token: String,
        @Field("deadline") deadline: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("main/withdrawal")
    fun withdraw(
        @Header("Authorization") token: String,
        @Field("pay_name") name: String,
        @Field("contact_phone") tel: String,
        @Field("pay_account") account: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("xiniu/info/articles")
    fun getArticles(
        @Field("token") token: String,
        @Field("page") page: String,
        @Field("pageSize") pageSize: String
    ): Observable<ResponseBody>

    @GET("main/invite/data")
    fun getInviteData(
        @Header("Authorization") token: String
    ): Observable<ResponseBody>

    /**
     * A PUT on auth/join carries the token header plus invitation_code; on the same path, GET
     * checks a phone and POST joins with a code.
     */
    @FormUrlEncoded
    @PUT("auth/join")
    fun bindInviteCode(
        @Header("Authorization") token: String,
        @Field("invitation_code") invitation_code: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("auth/wxlogin")
    fun loginWithWechat(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("openid") openid: String,
        @Field("username") username: String,
        @Field("avatar") avatar: String
    ): Observable<ResponseBody>

    @GET("cont/material/category")
    fun getMaterialCategories(): Observable<ResponseBody>

    // 好友奖励
    @GET("main/friend/pay/list")
    fun getFriendPayList(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("pageSize") pageSize: String
    ): Observable<ResponseBody>

    @GET("main/invite/friend/list")
    fun getInviteFriendList(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("pageSize") pageSize: String
    ): Observable<ResponseBody>

    /**
     * system is declared Int, so Retrofit writes its decimal text into the query.
     */
    @GET("other/version/update")
    fun checkVersion(
        @Query("now_version") now_version: String,
        @Query("system") system: Int
    ): Observable<ResponseBody>

}
