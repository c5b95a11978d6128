/*
 * Declares the Retrofit endpoints of the backend and builds the client that serves them. Each
 * method returns a Call that has not run yet, so the caller decides whether to execute it
 * synchronously or enqueue it. create() builds an OkHttp client with HttpInterceptor, so every
 * request is logged. It also adds a Gson converter that turns request bodies and responses to and
 * from the model classes. Relative paths such as register.php are resolved against the base URL.
 */
package io.garnorex.rocalculator.data.network

import io.garnorex.rocalculator.data.models.DMConstantValuesModel
import io.garnorex.rocalculator.data.models.SimpleRequest
import io.garnorex.rocalculator.data.models.SimpleResponse
import io.garnorex.rocalculator.ui.documents.DocumentsModel
import io.garnorex.rocalculator.ui.loginRegistration.CheckUserPaidModel
import io.garnorex.rocalculator.ui.loginRegistration.login.LoginModel
import io.garnorex.rocalculator.ui.loginRegistration.register.RegisterModel
import io.garnorex.rocalculator.ui.payment.PaymentRequestModel
import io.garnorex.rocalculator.ui.payment.PaymentResponseModel
import io.garnorex.rocalculator.ui.splash.BasicConfigModel
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiInterface {

    @POST("register.php")
    fun register(@Body registerModel: RegisterModel): Call<SimpleResponse>

    @POST("login.php")
    fun login(@Body loginModel: LoginModel): Call<SimpleResponse>

    @GET("getData.php")
    fun getDealerMarginConstantValues() : Call<DMConstantValuesModel>

    @GET("config.php")
    fun getBasicConfig() : Call<BasicConfigModel>

    @POST("payment.php")
    fun savePaymentInfo(@Body paymentRequest: PaymentRequestModel): Call<PaymentResponseModel>

    @POST("checkIsPaid.php")
    fun checkIsPaidUser(@Body simpleRequest: SimpleRequest): Call<CheckUserPaidModel>

    @POST("getDocuments.php")
    fun getDocuments(@Body simpleRequest: SimpleRequest): Call<DocumentsModel>

    @POST("getManuals.php")
    fun getManuals(@Body simpleRequest: SimpleRequest): Call<DocumentsModel>

    companion object {
        private const val BASE_URL = "https://www.backend.example/app/"

        // Each call builds a fresh OkHttp client and Retrofit proxy.
        fun create(): ApiInterface {

            val client = OkHttpClient().newBuilder()
                .addInterceptor(HttpInterceptor())
                .build()

            return Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("rocalculator.baseUrl", BASE_URL))
                .build().create(ApiInterface::class.java)
        }
    }

}
