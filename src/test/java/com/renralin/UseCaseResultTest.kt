/*
 * Runs GetDataUseCase and GetMarsAppConfigUseCase over a Retrofit set up the way the app sets it
 * up, and checks which Result case each server answer becomes. setUp starts a local HttpServer
 * that answers each path with the status code it names, and tearDown stops it. getData builds the
 * preferences helper, network helper and repo anew for each call and blocks until the use case
 * returns. The config test fetches the app config from MarsServer instead.
 */
package com.renralin

import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.renralin.api.MarsApi
import com.renralin.api.SuperApi
import com.renralin.extentions.Result
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.repositories.MarsRepo
import com.renralin.repositories.SuperRepo
import com.renralin.stub.MarsServer
import com.renralin.usecases.GetDataUseCase
import com.renralin.usecases.GetMarsAppConfigUseCase
import com.renralin.util.LiveDataCallAdapterFactory
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UseCaseResultTest {
    /**
     * Created and started in setUp for each test; base holds its address with the port it was
     * given.
     */
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var app: Application
    private val gson = Gson()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // answers /<code> with that status; /slow answers after the client's read timeout
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trim('/')
            // The 1500 ms sleep outlasts the client's 1 second read timeout.
            if (path == "slow") Thread.sleep(1500)
            // A path that is not a number, such as "slow", answers 200.
            val code = path.toIntOrNull() ?: 200
            // Each body is an object of type 140 whose id is "p" plus the code, e.g. "p500" for
            // /500; a 204 gets no body.
            val body = if (code == 204) ByteArray(0) else """{"type": 140, "id": "p$code"}""".toByteArray()
            // A length of -1 tells HttpServer that no body follows, which a 204 requires; other
            // codes send a body of fixed length.
            exchange.sendResponseHeaders(code, if (code == 204) -1 else body.size.toLong())
            if (code != 204) exchange.responseBody.use { it.write(body) }
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() = server.stop(0)

    // as NetworkModule builds it: scalars, then Gson, then the LiveData adapter
    private fun retrofit(url: String) = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(LiveDataCallAdapterFactory(app))
        .client(OkHttpClient.Builder().readTimeout(1, TimeUnit.SECONDS).build())
        .build()

    /**
     * The use case is invoked as a suspend call, so runBlocking waits for its Result.
     */
    private fun getData(url: String): Result<*>? = runBlocking {
        val prefs = SharedPreferencesHelper(app.getSharedPreferences("test", Context.MODE_PRIVATE), gson)
        // Retrofit gets the base url, but the Params url decides where the request goes, as the
        // closed-port case below shows.
        val useCase = GetDataUseCase(NetworkHelper(app, prefs), SuperRepo(retrofit(base).create(SuperApi::class.java)), gson)
        useCase(useCase.Params(url))
    }

    @Test
    fun responsesAreMappedOntoResult() {
        // A 200 body of type 140 comes back as Result.Ok holding a TrendingItem whose id is p200.
        val ok = getData("$base/200")
        assertTrue(ok is Result.Ok)
        assertEquals("p200", (ok as Result.Ok).value.let { it as com.renralin.model.TrendingItem }.id)
        // 204 maps to NoContent, 403 to Forbidden, 500 to ServerError carrying the code, and 404
        // to the general Error.
        assertTrue(getData("$base/204") is Result.NoContent)
        assertTrue(getData("$base/403") is Result.Forbidden)
        val serverError = getData("$base/500")
        assertTrue(serverError is Result.ServerError)
        assertEquals(500, (serverError as Result.ServerError).error.code)
        assertTrue(getData("$base/404") is Result.Error)
        // The slow path passes the read timeout and maps to Timeout rather than NoInternet.
        assertTrue(getData("$base/slow") is Result.Timeout)
        // The socket is bound and closed at once, so the port is free and the connection is
        // refused, which maps to NoInternet.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertTrue(getData("http://127.0.0.1:$closedPort/200") is Result.NoInternet)
    }

    @Test
    fun appConfigIsFetchedFromTheBackend() {
        // The scheme given to MarsServer.start is the one used in the links of the config it
        // serves.
        MarsServer.start("kino").use { mars ->
            val useCase = GetMarsAppConfigUseCase(MarsRepo(retrofit(mars.url()).create(MarsApi::class.java)))
            val result = runBlocking { useCase(useCase.Params(mars.url() + "/appconfig")) }
            val config = (result as Result.Ok).value!!
            // The start page link uses the kino scheme the server was started with.
            assertEquals("kino://page/flex?url=/pages/start&transition=replace", config.startPage)
            // The config's first tab has id "home".
            assertEquals("home", config.tabsArray.first().id)
        }
    }
}
