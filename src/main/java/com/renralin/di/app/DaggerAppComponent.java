/*
 * Builds the app's object graph with three tiers: a root component for app-wide objects, one
 * subcomponent per MainActivity or FullscreenVideoActivity, and seven fragment subcomponents
 * created from the MainActivity one. The Builder takes the Application. build() creates AppModule
 * and NetworkModule, and the constructor's initialize() then assigns every provider field in
 * dependency order, so module methods run only when a provider's get() is first called. Each
 * inject() call fills the target's fields through the MembersInjector helpers. DoubleCheck
 * providers share helpers, Gson, the HTTP stack and the two APIs with every consumer, while repos,
 * use cases and view models are built anew on each request. Subcomponents reach root providers
 * through a stored root reference, and fragment subcomponents also reach their activity
 * subcomponent's providers.
 */
package com.renralin.di.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.renralin.RenraLin;
import com.renralin.RenraLin_MembersInjector;
import com.renralin.NavigationController;
import com.renralin.api.MarsApi;
import com.renralin.api.SuperApi;
import com.renralin.di.common.ActivityBuilderModule_CntributeFullscreenVideoActivity$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.FullscreenVideoActivitySubcomponent;
import com.renralin.di.common.ActivityBuilderModule_CntributeMainActivity$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.MainActivitySubcomponent;
import com.renralin.di.common.NetworkModule;
import com.renralin.di.common.NetworkModule_ProvideGsonConverterFactoryFactory;
import com.renralin.di.common.NetworkModule_ProvideLiveDataCallAdapterFactoryFactory;
import com.renralin.di.common.NetworkModule_ProvideMarsApiFactory;
import com.renralin.di.common.NetworkModule_ProvideMyCookieJarFactory;
import com.renralin.di.common.NetworkModule_ProvideOkHttpClientFactory;
import com.renralin.di.common.NetworkModule_ProvideRetrofitFactory;
import com.renralin.di.common.NetworkModule_ProvideScalarsConverterFactoryFactory;
import com.renralin.di.common.NetworkModule_ProvideSuperApiFactory;
import com.renralin.di.main.MainActivityModule;
import com.renralin.di.main.MainActivityModule_GetNCFactory;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeCustomFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.CustomFragmentSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeCustomPageFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.CustomPageFragmentSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeCustomPageFragmentDialog$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.CustomPageFragmentDialogSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeKinoDialogFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.KinoDialogFragmentSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeRearFrontFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.RearFrontFragmentSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeSplashFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.SplashFragmentSubcomponent;
import com.renralin.di.main.MainFragmentBuildersModule_ContributeTabsLifecycleFragment$4_10_235_fredrikstadFredrikstadProdWithLibsRelease.TabsLifecycleFragmentSubcomponent;
import com.renralin.di.viewModels.KinoViewModelFactory;
import com.renralin.helpers.NetworkHelper;
import com.renralin.helpers.PermissionHelper;
import com.renralin.helpers.PureHelper;
import com.renralin.helpers.RemoteConfigHelper;
import com.renralin.helpers.SharedPreferencesHelper;
import com.renralin.mappers.Mapper;
import com.renralin.mvvm.fullscreenvideo.FullscreenActivityViewModel;
import com.renralin.mvvm.fullscreenvideo.FullscreenActivityViewModel_Factory;
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity;
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity_MembersInjector;
import com.renralin.mvvm.main.MainActivity;
import com.renralin.mvvm.main.MainActivity_MembersInjector;
import com.renralin.mvvm.main.MainViewModel;
import com.renralin.mvvm.main.MainViewModel_Factory;
import com.renralin.mvvm.main.base.BaseFragment_MembersInjector;
import com.renralin.mvvm.main.custom.CustomFragment;
import com.renralin.mvvm.main.custom.CustomFragment_MembersInjector;
import com.renralin.mvvm.main.custom.CustomPageFragment;
import com.renralin.mvvm.main.custom.CustomViewModel;
import com.renralin.mvvm.main.custom.CustomViewModel_Factory;
import com.renralin.mvvm.main.custom_dialog.CustomFragmentDialog_MembersInjector;
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog;
import com.renralin.mvvm.main.dialog.KinoDialogFragment;
import com.renralin.mvvm.main.dialog.KinoDialogViewModel;
import com.renralin.mvvm.main.dialog.KinoDialogViewModel_Factory;
import com.renralin.mvvm.main.rearfront.RearFrontFragment;
import com.renralin.mvvm.main.rearfront.RearFrontViewModel;
import com.renralin.mvvm.main.rearfront.RearFrontViewModel_Factory;
import com.renralin.mvvm.main.splash.SplashFragment;
import com.renralin.mvvm.main.splash.SplashFragment_MembersInjector;
import com.renralin.mvvm.main.tabs.TabsFragment_MembersInjector;
import com.renralin.mvvm.main.tabs.TabsLifecycleFragment;
import com.renralin.mvvm.main.tabs.TabsViewModel;
import com.renralin.mvvm.main.tabs.TabsViewModel_Factory;
import com.renralin.repositories.MarsRepo;
import com.renralin.repositories.MarsRepo_Factory;
import com.renralin.repositories.SuperRepo;
import com.renralin.repositories.SuperRepo_Factory;
import com.renralin.service.AppFirebaseMessagingService;
import com.renralin.service.AppFirebaseMessagingService_MembersInjector;
import com.renralin.usecases.GetAppRoute;
import com.renralin.usecases.GetAppRoute_Factory;
import com.renralin.usecases.GetComplexUrl;
import com.renralin.usecases.GetComplexUrl_Factory;
import com.renralin.usecases.GetData2UseCase;
import com.renralin.usecases.GetData2UseCase_Factory;
import com.renralin.usecases.GetDataForTabsUseCase;
import com.renralin.usecases.GetDataForTabsUseCase_Factory;
import com.renralin.usecases.GetDataUseCase;
import com.renralin.usecases.GetDataUseCase_Factory;
import com.renralin.usecases.GetFcmTokenUseCase;
import com.renralin.usecases.GetFcmTokenUseCase_Factory;
import com.renralin.usecases.GetMarsAppConfigUseCase;
import com.renralin.usecases.GetStringDataUseCase;
import com.renralin.usecases.GetStringDataUseCase_Factory;
import com.renralin.usecases.PostBodyUseCase;
import com.renralin.usecases.PostBodyUseCase_Factory;
import com.renralin.usecases.PostComplexUrl;
import com.renralin.usecases.PostComplexUrl_Factory;
import com.renralin.usecases.PostDataEmptyUseCase;
import com.renralin.usecases.PostDataEmptyUseCase_Factory;
import com.renralin.util.LiveDataCallAdapterFactory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The raw (Provider) casts used when building the class-keyed and view-model maps are what make
 * the unchecked and rawtypes suppressions necessary.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAppComponent implements AppComponent {
  // Self-reference given to the anonymous providers and subcomponent factories created in
  // initialize(), so they can read this component's provider fields. Field initializers run before
  // the constructor body, so it is already set when initialize() runs.
  private final DaggerAppComponent appComponent = this;

  // Each Provider field below is null until initialize() assigns it from the constructor. The
  // nested subcomponent classes read these private fields directly through their appComponent
  // reference, which Java allows within one outer class.
  private Provider<SharedPreferences> provideSharedPreferences$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  // Returns the Application given to the builder on every get(). It feeds SharedPreferences,
  // RemoteConfigHelper, NetworkHelper, the call adapter, OkHttpClient, PermissionHelper, RenraLin,
  // Context and Mapper.
  private Provider<Application> applicationProvider;

  private Provider<Gson> provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<SharedPreferencesHelper> provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<RemoteConfigHelper> provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<PureHelper> providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<NetworkHelper> provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<GsonConverterFactory> provideGsonConverterFactoryProvider;

  private Provider<ScalarsConverterFactory> provideScalarsConverterFactoryProvider;

  private Provider<LiveDataCallAdapterFactory> provideLiveDataCallAdapterFactoryProvider;

  // Cached, so the cookie jar handed to the OkHttpClient factory is the same object later injected
  // into MainActivity.
  private Provider<NetworkModule.MyCookieJar> provideMyCookieJarProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<PostBodyUseCase> postBodyUseCaseProvider;

  // One Retrofit backs both MarsApi and SuperApi, so both share its converters, call adapter and
  // OkHttpClient.
  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<MarsApi> provideMarsApiProvider;

  // Unscoped: each get() builds a new MarsRepo around the one cached MarsApi. PostBodyUseCase and
  // GetStringDataUseCase take this provider, while marsRepo() below constructs MarsRepo directly
  // for RenraLin's use case.
  private Provider<MarsRepo> marsRepoProvider;

  private Provider<PermissionHelper> providePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<SuperApi> provideSuperApiProvider;

  // Not cached. Each get() calls the module method with the same Application. The MainActivity
  // subcomponent passes this provider to its NavigationController factory.
  private Provider<RenraLin> provideRenraLin$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  // Unscoped like marsRepoProvider. It serves GetFcmTokenUseCase here and the seven
  // SuperRepo-based use cases in the MainActivity subcomponent, each getting its own SuperRepo
  // over the shared SuperApi.
  private Provider<SuperRepo> superRepoProvider;

  private Provider<GetFcmTokenUseCase> getFcmTokenUseCaseProvider;

  private Provider<Context> provideContext$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<Integer> provideScreenWidth$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  private Provider<Mapper> provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider;

  // These two fields wrap anonymous providers rather than DoubleCheck, so each get() returns a new
  // factory object. The factories hold only the root reference, so a fresh one behaves the same as
  // any other.
  private Provider<MainActivitySubcomponent.Factory> mainActivitySubcomponentFactoryProvider;

  private Provider<FullscreenVideoActivitySubcomponent.Factory> fullscreenVideoActivitySubcomponentFactoryProvider;

  // Private, so instances come only from Builder.build(), which has already checked that an
  // Application was supplied.
  private DaggerAppComponent(AppModule appModuleParam, NetworkModule networkModuleParam,
      Application applicationParam) {
    initialize(appModuleParam, networkModuleParam, applicationParam);
  }

  // Callers must call application(...) before build(); otherwise build() throws
  // IllegalStateException.
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  // Keys are the two activity classes this root can inject through AndroidInjector. Each call
  // builds a fresh two-entry ImmutableMap holding the same two provider objects.
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
      ) {
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>of(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider, FullscreenVideoActivity.class, (Provider) fullscreenVideoActivitySubcomponentFactoryProvider);
  }

  // Builds a new DispatchingAndroidInjector on every call, from the class-keyed map and an empty
  // string-keyed map, so lookup is by class only. DaggerApplication, RenraLin and
  // FullscreenVideoActivity each receive a separate injector from this method.
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
  }

  // Each call constructs a separate MarsRepo, but all of them wrap the single MarsApi held by
  // provideMarsApiProvider.
  private MarsRepo marsRepo() {
    return new MarsRepo(provideMarsApiProvider.get());
  }

  // Used for RenraLin injection; each call yields a new use case over a new MarsRepo.
  private GetMarsAppConfigUseCase getMarsAppConfigUseCase() {
    return new GetMarsAppConfigUseCase(marsRepo());
  }

  // Same pattern as marsRepo(): a new SuperRepo on each call, all sharing the cached SuperApi
  // built from the shared Retrofit.
  private SuperRepo superRepo() {
    return new SuperRepo(provideSuperApiProvider.get());
  }

  // Called only from the messaging-service injection, so each service instance gets its own use
  // case over its own SuperRepo.
  private GetFcmTokenUseCase getFcmTokenUseCase() {
    return new GetFcmTokenUseCase(superRepo());
  }

  // Each factory's create() receives whatever the provider fields it needs hold at that moment, so
  // a field must be assigned before any line that passes it. For example, SharedPreferencesHelper
  // is wired after SharedPreferences and Gson. Retrofit comes after both converters, the call
  // adapter, OkHttpClient and RemoteConfigHelper. Moving a line above its inputs would hand the
  // factory a null provider.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam,
      final Application applicationParam) {
    // Assigned first because they depend only on the root reference. Each factory's create() later
    // starts a brand-new activity subcomponent.
    this.mainActivitySubcomponentFactoryProvider = new Provider<MainActivitySubcomponent.Factory>() {
      @Override
      public MainActivitySubcomponent.Factory get() {
        return new MainActivitySubcomponentFactory(appComponent);
      }
    };
    this.fullscreenVideoActivitySubcomponentFactoryProvider = new Provider<FullscreenVideoActivitySubcomponent.Factory>() {
      @Override
      public FullscreenVideoActivitySubcomponent.Factory get() {
        return new FullscreenVideoActivitySubcomponentFactory(appComponent);
      }
    };
    // InstanceFactory keeps the Application and returns it on every get(); the builder has already
    // rejected null.
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // Wrapping in DoubleCheck makes this a single instance for the whole component. The first
    // get() runs the module method, and every later get(), from any thread, returns that same
    // object. Lines that are not wrapped (MarsRepo, PostBodyUseCase, SuperRepo,
    // GetFcmTokenUseCase, RenraLin, Context) keep no result and call through on each get().
    this.provideSharedPreferences$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferences$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider));
    // One Gson is shared by SharedPreferencesHelper, the Gson converter, Mapper, and the
    // MainActivity-scope GetDataUseCase and CustomViewModel.
    this.provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam));
    // Built from the cached SharedPreferences and Gson. PureHelper, NetworkHelper, the cookie jar,
    // OkHttpClient and PermissionHelper are all wired with this provider, so all of them are given
    // the same instance.
    this.provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, provideSharedPreferences$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // Needs only the Application. It is an input to PureHelper, OkHttpClient, Retrofit,
    // PermissionHelper, NavigationController and CustomViewModel, and is injected into RenraLin,
    // the service, MainActivity and four fragment types.
    this.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider));
    // Built from SharedPreferencesHelper and RemoteConfigHelper. It is injected into RenraLin, the
    // messaging service and MainActivity, and it feeds CustomViewModel and
    // FullscreenActivityViewModel.
    this.providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvidePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // Built from the Application and SharedPreferencesHelper. In the activity scope it feeds
    // GetDataUseCase, GetData2UseCase and the Custom, KinoDialog, RearFront and Main view models.
    this.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // The two converters and the call adapter are each cached once and then passed to Retrofit.
    // The Gson converter reuses the shared Gson from the earlier line rather than creating its
    // own.
    this.provideGsonConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideGsonConverterFactoryFactory.create(networkModuleParam, provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    this.provideScalarsConverterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideScalarsConverterFactoryFactory.create(networkModuleParam));
    this.provideLiveDataCallAdapterFactoryProvider = DoubleCheck.provider(NetworkModule_ProvideLiveDataCallAdapterFactoryFactory.create(networkModuleParam, applicationProvider));
    // The cookie jar reads from SharedPreferencesHelper and must be wired before OkHttpClient,
    // which takes it as its last input.
    this.provideMyCookieJarProvider = DoubleCheck.provider(NetworkModule_ProvideMyCookieJarFactory.create(networkModuleParam, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // Built once, on first get(), from SharedPreferencesHelper, Application, RemoteConfigHelper
    // and the cookie jar. The single Retrofit is created with this client.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(networkModuleParam, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, applicationProvider, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, provideMyCookieJarProvider));
    // Cached. RemoteConfigHelper is also passed here, and the converters, call adapter and client
    // it receives are the cached ones above.
    this.provideRetrofitProvider = DoubleCheck.provider(NetworkModule_ProvideRetrofitFactory.create(networkModuleParam, provideGsonConverterFactoryProvider, provideScalarsConverterFactoryProvider, provideLiveDataCallAdapterFactoryProvider, provideOkHttpClientProvider, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // MarsApi is created once from the shared Retrofit. Every MarsRepo, whether from marsRepo() or
    // marsRepoProvider, calls this one object.
    this.provideMarsApiProvider = DoubleCheck.provider(NetworkModule_ProvideMarsApiFactory.create(networkModuleParam, provideRetrofitProvider));
    this.marsRepoProvider = MarsRepo_Factory.create(provideMarsApiProvider);
    // Unscoped too: each get() builds a new PostBodyUseCase over a new MarsRepo. It is wired
    // before PermissionHelper because that factory takes it as an input.
    this.postBodyUseCaseProvider = PostBodyUseCase_Factory.create(marsRepoProvider);
    // Cached, so the module method runs once, even though one of its inputs, the PostBodyUseCase
    // provider, is unscoped.
    this.providePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvidePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, postBodyUseCaseProvider));
    // SuperApi shares the same cached Retrofit as MarsApi, so building either one first also
    // builds the common HTTP stack.
    this.provideSuperApiProvider = DoubleCheck.provider(NetworkModule_ProvideSuperApiFactory.create(networkModuleParam, provideRetrofitProvider));
    // RenraLin, and Context at the later line, come from the same Application instance and are not
    // cached, so each get() calls the module method again.
    this.provideRenraLin$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = AppModule_ProvideRenraLin$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider);
    // The field providers serve the MainActivity subcomponent and its view models. The private
    // superRepo() and getFcmTokenUseCase() methods serve member injection.
    this.superRepoProvider = SuperRepo_Factory.create(provideSuperApiProvider);
    this.getFcmTokenUseCaseProvider = GetFcmTokenUseCase_Factory.create(superRepoProvider);
    this.provideContext$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = AppModule_ProvideContext$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, applicationProvider);
    // Cached, while its Context input is not. The Integer produced on the first get() is kept for
    // the component's life, and Mapper and every later caller see that same value.
    this.provideScreenWidth$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideScreenWidth$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, provideContext$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
    // Cached and built from the cached screen width, the Application and Gson. CustomFragment,
    // CustomPageFragment, the custom dialog and CustomViewModel all share this one Mapper.
    this.provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider = DoubleCheck.provider(AppModule_ProvideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseFactory.create(appModuleParam, provideScreenWidth$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, applicationProvider, provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
  }

  // Sets only the dispatching injector. The RenraLin overload below also sets the helpers and the
  // use case.
  @Override
  public void inject(DaggerApplication daggerApplication) {
    injectDaggerApplication(daggerApplication);
  }

  // Delegates to injectRenraLin, which fills the dispatching injector, four helpers, the config
  // use case and PermissionHelper, in that order.
  @Override
  public void inject(RenraLin app) {
    injectRenraLin(app);
  }

  // Each call builds a new GetFcmTokenUseCase and SuperRepo for the service instance passed in.
  @Override
  public void inject(AppFirebaseMessagingService appFirebaseMessagingService) {
    injectAppFirebaseMessagingService(appFirebaseMessagingService);
  }

  // Returns the instance it was given. inject() ignores the return value.
  private DaggerApplication injectDaggerApplication(DaggerApplication instance) {
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    return instance;
  }

  // Each line calls its provider's get() before the setter, so the first cached helper requested
  // is built during this call. If a module method throws, the exception leaves inject() and the
  // fields after that line stay unset.
  private RenraLin injectRenraLin(RenraLin instance) {
    RenraLin_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
    RenraLin_MembersInjector.injectSharedPreferencesHelper(instance, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    RenraLin_MembersInjector.injectPureHelper(instance, providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    RenraLin_MembersInjector.injectRemoteConfigHelper(instance, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    RenraLin_MembersInjector.injectNetworkHelper(instance, provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    // getMarsAppConfigUseCase() reaches provideMarsApiProvider.get(). Injecting RenraLin therefore
    // builds the MarsApi, Retrofit and OkHttpClient singletons during this injection if they do
    // not exist yet.
    RenraLin_MembersInjector.injectGetMarsAppConfigUseCase(instance, getMarsAppConfigUseCase());
    // Requested last, after the cached SharedPreferencesHelper and RemoteConfigHelper it is built
    // from have already been created by the lines above.
    RenraLin_MembersInjector.injectPermissionnHelper(instance, providePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    return instance;
  }

  // Sets the service's fields with the same four cached helpers plus a fresh use case. Unlike
  // RenraLin, no AndroidInjector is set here.
  private AppFirebaseMessagingService injectAppFirebaseMessagingService(
      AppFirebaseMessagingService instance) {
    // These helpers are the same cached instances that RenraLin and MainActivity receive.
    AppFirebaseMessagingService_MembersInjector.injectSharedPreferencesHelper(instance, provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    AppFirebaseMessagingService_MembersInjector.injectPureHelper(instance, providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    // getFcmTokenUseCase() reaches the cached SuperApi, so if RenraLin's injection has not already
    // built the shared Retrofit and OkHttpClient, this injection builds them.
    AppFirebaseMessagingService_MembersInjector.injectGetFcmTokenUseCase(instance, getFcmTokenUseCase());
    AppFirebaseMessagingService_MembersInjector.injectRemoteConfigHelper(instance, provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    AppFirebaseMessagingService_MembersInjector.injectPermissionHelper(instance, providePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
    return instance;
  }

  // Collects the one required input. AppModule and NetworkModule cannot be supplied; build()
  // always creates fresh ones.
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent.Builder application(Application application) {
      // Null is rejected here with NullPointerException. A second call replaces the earlier
      // Application.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException when application(...) was never called, so a component never
      // exists without its Application.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Each build() returns an independent component with its own caches. Two components built
      // from one Application would hold separate helpers, HTTP clients and APIs.
      return new DaggerAppComponent(new AppModule(), new NetworkModule(), application);
    }
  }

  // Holds only the root reference. Every create() call yields a separate subcomponent with its own
  // cached NavigationController.
  private static final class MainActivitySubcomponentFactory implements MainActivitySubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private MainActivitySubcomponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public MainActivitySubcomponent create(MainActivity activity) {
      // A null activity throws NullPointerException before any subcomponent is built.
      Preconditions.checkNotNull(activity);
      // A new MainActivityModule per activity, so the NavigationController cached in the new
      // subcomponent belongs to this activity alone.
      return new MainActivitySubcomponentImpl(appComponent, new MainActivityModule(), activity);
    }
  }

  // Scope for one MainActivity. It holds the activity, its cached NavigationController, the
  // activity-level use-case and view-model providers, and factories for the seven fragment
  // subcomponents. Root-wide objects are read through appComponent rather than copied.
  private static final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
    private final DaggerAppComponent appComponent;

    /**
     * Passed to each fragment subcomponent factory, so fragments read this activity's providers,
     * such as getNCProvider and the view-model map.
     */
    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;

    private Provider<MainActivity> activityProvider;

    /**
     * View-model providers are unscoped, so each get() builds a new instance. KinoViewModelFactory
     * receives these providers, not instances.
     */
    private Provider<MainViewModel> mainViewModelProvider;

    /**
     * Cached per subcomponent. MainActivity, SplashFragment, TabsLifecycleFragment and the Main,
     * Custom, KinoDialog and RearFront view models created in this scope all receive the same
     * NavigationController.
     */
    private Provider<NavigationController> getNCProvider;

    private Provider<PostDataEmptyUseCase> postDataEmptyUseCaseProvider;

    private Provider<GetDataUseCase> getDataUseCaseProvider;

    private Provider<GetDataForTabsUseCase> getDataForTabsUseCaseProvider;

    private Provider<GetData2UseCase> getData2UseCaseProvider;

    private Provider<GetStringDataUseCase> getStringDataUseCaseProvider;

    private Provider<CustomViewModel> customViewModelProvider;

    private Provider<KinoDialogViewModel> kinoDialogViewModelProvider;

    private Provider<RearFrontViewModel> rearFrontViewModelProvider;

    private Provider<SplashFragmentSubcomponent.Factory> splashFragmentSubcomponentFactoryProvider;

    private Provider<CustomFragmentSubcomponent.Factory> customFragmentSubcomponentFactoryProvider;

    private Provider<KinoDialogFragmentSubcomponent.Factory> kinoDialogFragmentSubcomponentFactoryProvider;

    private Provider<CustomPageFragmentDialogSubcomponent.Factory> customPageFragmentDialogSubcomponentFactoryProvider;

    private Provider<RearFrontFragmentSubcomponent.Factory> rearFrontFragmentSubcomponentFactoryProvider;

    private Provider<CustomPageFragmentSubcomponent.Factory> customPageFragmentSubcomponentFactoryProvider;

    private Provider<TabsLifecycleFragmentSubcomponent.Factory> tabsLifecycleFragmentSubcomponentFactoryProvider;

    /**
     * Route and URL use cases exist only in this scope, and only MainViewModel takes them.
     */
    private Provider<GetAppRoute> getAppRouteProvider;

    private Provider<GetComplexUrl> getComplexUrlProvider;

    private Provider<PostComplexUrl> postComplexUrlProvider;

    /**
     * Keeps the root reference before initialize() runs, because initialize() reads many root
     * provider fields through it.
     */
    private MainActivitySubcomponentImpl(DaggerAppComponent appComponent,
        MainActivityModule mainActivityModuleParam, MainActivity activityParam) {
      this.appComponent = appComponent;

      initialize(mainActivityModuleParam, activityParam);
    }

    /**
     * Nine entries: the root's two activity factory providers, so the injector built here can
     * dispatch either activity, plus this scope's seven fragment factory providers.
     * builderWithExpectedSize(9) only presizes. Guava's build() would throw
     * IllegalArgumentException if a key appeared twice.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(
        ) {
      return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(9).put(MainActivity.class, (Provider) appComponent.mainActivitySubcomponentFactoryProvider).put(FullscreenVideoActivity.class, (Provider) appComponent.fullscreenVideoActivitySubcomponentFactoryProvider).put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider).put(CustomFragment.class, (Provider) customFragmentSubcomponentFactoryProvider).put(KinoDialogFragment.class, (Provider) kinoDialogFragmentSubcomponentFactoryProvider).put(CustomPageFragmentDialog.class, (Provider) customPageFragmentDialogSubcomponentFactoryProvider).put(RearFrontFragment.class, (Provider) rearFrontFragmentSubcomponentFactoryProvider).put(CustomPageFragment.class, (Provider) customPageFragmentSubcomponentFactoryProvider).put(TabsLifecycleFragment.class, (Provider) tabsLifecycleFragmentSubcomponentFactoryProvider).build();
    }

    /**
     * Builds a new injector on each call over the nine-entry map. The activity and each fragment
     * injected from this scope get their own injector with identical contents.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * Same map as the Object version. The Fragment type parameter only matches the field
     * MainActivity_MembersInjector fills, so MainActivity ends up holding two distinct injectors.
     */
    private DispatchingAndroidInjector<Fragment> dispatchingAndroidInjectorOfFragment() {
      return DispatchingAndroidInjector_Factory.newInstance(mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * Five entries. TabsViewModel_Factory.create() takes no providers, so TabsViewModel receives
     * nothing from this component, while the other four depend on providers wired in initialize().
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(MainViewModel.class, (Provider) mainViewModelProvider, CustomViewModel.class, (Provider) customViewModelProvider, KinoDialogViewModel.class, (Provider) kinoDialogViewModelProvider, RearFrontViewModel.class, (Provider) rearFrontViewModelProvider, TabsViewModel.class, (Provider) TabsViewModel_Factory.create());
    }

    /**
     * A new KinoViewModelFactory per injection target. Every one wraps a map of the same provider
     * objects, so the activity and its fragments build view models the same way.
     */
    private KinoViewModelFactory kinoViewModelFactory() {
      return new KinoViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    /**
     * Fragment factory providers come first because they need only the two component references.
     * getNCProvider precedes everything that takes it, the use-case providers precede the view
     * models that receive them, and mainViewModelProvider is assigned last.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivityModule mainActivityModuleParam,
        final MainActivity activityParam) {
      this.splashFragmentSubcomponentFactoryProvider = new Provider<SplashFragmentSubcomponent.Factory>() {
        @Override
        public SplashFragmentSubcomponent.Factory get() {
          return new SplashFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.customFragmentSubcomponentFactoryProvider = new Provider<CustomFragmentSubcomponent.Factory>() {
        @Override
        public CustomFragmentSubcomponent.Factory get() {
          return new CustomFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.kinoDialogFragmentSubcomponentFactoryProvider = new Provider<KinoDialogFragmentSubcomponent.Factory>() {
        @Override
        public KinoDialogFragmentSubcomponent.Factory get() {
          return new KinoDialogFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.customPageFragmentDialogSubcomponentFactoryProvider = new Provider<CustomPageFragmentDialogSubcomponent.Factory>() {
        @Override
        public CustomPageFragmentDialogSubcomponent.Factory get() {
          return new CustomPageFragmentDialogSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.rearFrontFragmentSubcomponentFactoryProvider = new Provider<RearFrontFragmentSubcomponent.Factory>() {
        @Override
        public RearFrontFragmentSubcomponent.Factory get() {
          return new RearFrontFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.customPageFragmentSubcomponentFactoryProvider = new Provider<CustomPageFragmentSubcomponent.Factory>() {
        @Override
        public CustomPageFragmentSubcomponent.Factory get() {
          return new CustomPageFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      this.tabsLifecycleFragmentSubcomponentFactoryProvider = new Provider<TabsLifecycleFragmentSubcomponent.Factory>() {
        @Override
        public TabsLifecycleFragmentSubcomponent.Factory get() {
          return new TabsLifecycleFragmentSubcomponentFactory(appComponent, mainActivitySubcomponentImpl);
        }
      };
      // Returns the MainActivity this subcomponent was created for. getNCProvider, on the next
      // line, needs it.
      this.activityProvider = InstanceFactory.create(activityParam);
      // Built from the activity itself plus the root's RenraLin and RemoteConfigHelper providers,
      // and cached for this subcomponent.
      this.getNCProvider = DoubleCheck.provider(MainActivityModule_GetNCFactory.create(mainActivityModuleParam, activityProvider, appComponent.provideRenraLin$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider));
      // Each get() of these use-case providers builds a new use case over a new SuperRepo from the
      // root's unscoped superRepoProvider.
      this.postDataEmptyUseCaseProvider = PostDataEmptyUseCase_Factory.create(appComponent.superRepoProvider);
      this.getAppRouteProvider = GetAppRoute_Factory.create(appComponent.superRepoProvider);
      this.getComplexUrlProvider = GetComplexUrl_Factory.create(appComponent.superRepoProvider);
      this.postComplexUrlProvider = PostComplexUrl_Factory.create(appComponent.superRepoProvider);
      // GetDataUseCase combines the shared NetworkHelper and Gson with a fresh SuperRepo.
      // GetData2UseCase, two lines below, takes the same inputs minus Gson.
      this.getDataUseCaseProvider = GetDataUseCase_Factory.create(appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.superRepoProvider, appComponent.provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider);
      this.getDataForTabsUseCaseProvider = GetDataForTabsUseCase_Factory.create(appComponent.superRepoProvider);
      this.getData2UseCaseProvider = GetData2UseCase_Factory.create(appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.superRepoProvider);
      // GetStringDataUseCase is the only use case wired in this scope on MarsRepo rather than
      // SuperRepo.
      this.getStringDataUseCaseProvider = GetStringDataUseCase_Factory.create(appComponent.marsRepoProvider);
      // Takes ten providers: the root's cached PureHelper, NetworkHelper, RemoteConfigHelper,
      // Mapper and Gson, this scope's NavigationController, and the four data use cases wired just
      // above.
      this.customViewModelProvider = CustomViewModel_Factory.create(appComponent.providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, getNCProvider, appComponent.provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, appComponent.provideGson$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, getDataUseCaseProvider, getDataForTabsUseCaseProvider, getData2UseCaseProvider, getStringDataUseCaseProvider);
      // KinoDialog and RearFront view models share the same two inputs: this activity's
      // NavigationController and the root NetworkHelper.
      this.kinoDialogViewModelProvider = KinoDialogViewModel_Factory.create(getNCProvider, appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider);
      this.rearFrontViewModelProvider = RearFrontViewModel_Factory.create(getNCProvider, appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider);
      // Mixes this scope's NavigationController, PostDataEmpty, route and URL use cases with three
      // root inputs: NetworkHelper, PostBodyUseCase and GetFcmTokenUseCase, all read through
      // appComponent.
      this.mainViewModelProvider = MainViewModel_Factory.create(getNCProvider, appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider, postDataEmptyUseCaseProvider, appComponent.postBodyUseCaseProvider, appComponent.getFcmTokenUseCaseProvider, getAppRouteProvider, getComplexUrlProvider, postComplexUrlProvider);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    /**
     * Sets the Object-typed injector through DaggerAppCompatActivity's injector and the
     * Fragment-typed one through MainActivity's. Both dispatch over the same nine classes. The
     * remaining eight values are shared root singletons, this scope's cached NavigationController
     * and a fresh view-model factory.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, dispatchingAndroidInjectorOfObject());
      // A second injector object built from the same map, held in MainActivity's own field rather
      // than the superclass field set above.
      MainActivity_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorOfFragment());
      MainActivity_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      // A fresh KinoViewModelFactory for this activity. Each fragment of this activity receives
      // another one built over the same providers.
      MainActivity_MembersInjector.injectViewModelFactory(instance, kinoViewModelFactory());
      MainActivity_MembersInjector.injectSharedPreferencesHelper(instance, appComponent.provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      // The first get() here or in a fragment builds the NavigationController. Every later request
      // in this scope returns that same object.
      MainActivity_MembersInjector.injectNavigationController(instance, getNCProvider.get());
      MainActivity_MembersInjector.injectPureHelper(instance, appComponent.providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      // Same cached cookie jar instance the OkHttpClient provider was given.
      MainActivity_MembersInjector.injectCookieJar(instance, appComponent.provideMyCookieJarProvider.get());
      MainActivity_MembersInjector.injectPermissionHelper(instance, appComponent.providePermissionHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      MainActivity_MembersInjector.injectNetworkHelper(instance, appComponent.provideNetworkHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      return instance;
    }
  }

  // Holds only the root reference. Each create() yields an independent fullscreen subcomponent.
  private static final class FullscreenVideoActivitySubcomponentFactory implements FullscreenVideoActivitySubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private FullscreenVideoActivitySubcomponentFactory(DaggerAppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FullscreenVideoActivitySubcomponent create(FullscreenVideoActivity activity) {
      // A null activity throws NullPointerException here.
      Preconditions.checkNotNull(activity);
      return new FullscreenVideoActivitySubcomponentImpl(appComponent, activity);
    }
  }

  // Smaller scope with one view model and no fragment factories. It reads the root's PureHelper
  // provider and uses the root's two-entry injector.
  private static final class FullscreenVideoActivitySubcomponentImpl implements FullscreenVideoActivitySubcomponent {
    private final DaggerAppComponent appComponent;

    private final FullscreenVideoActivitySubcomponentImpl fullscreenVideoActivitySubcomponentImpl = this;

    private Provider<FullscreenActivityViewModel> fullscreenActivityViewModelProvider;

    private FullscreenVideoActivitySubcomponentImpl(DaggerAppComponent appComponent,
        FullscreenVideoActivity fullscreenVideoActivityParam) {
      this.appComponent = appComponent;

      initialize(fullscreenVideoActivityParam);
    }

    /**
     * The map handed to KinoViewModelFactory holds only FullscreenActivityViewModel, unlike the
     * five-entry map in the MainActivity scope.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> mapOfClassOfAndProviderOfViewModel(
        ) {
      return ImmutableMap.<Class<? extends ViewModel>, Provider<ViewModel>>of(FullscreenActivityViewModel.class, (Provider) fullscreenActivityViewModelProvider);
    }

    /**
     * Built anew for each injection, over the one-entry map.
     */
    private KinoViewModelFactory kinoViewModelFactory() {
      return new KinoViewModelFactory(mapOfClassOfAndProviderOfViewModel());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final FullscreenVideoActivity fullscreenVideoActivityParam) {
      // Unscoped, so each get() creates a new view model bound to the shared PureHelper.
      this.fullscreenActivityViewModelProvider = FullscreenActivityViewModel_Factory.create(appComponent.providePureHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider);
    }

    @Override
    public void inject(FullscreenVideoActivity activity) {
      injectFullscreenVideoActivity(activity);
    }

    private FullscreenVideoActivity injectFullscreenVideoActivity(FullscreenVideoActivity instance) {
      // Uses the root injector, whose map holds only the two activity classes, so no fragment
      // factory is registered for this activity.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.dispatchingAndroidInjectorOfObject());
      FullscreenVideoActivity_MembersInjector.injectViewModelFactory(instance, kinoViewModelFactory());
      return instance;
    }
  }

  // Holds both the root and the MainActivity subcomponent it came from, so fragments created under
  // one activity use that activity's NavigationController and view-model providers.
  private static final class SplashFragmentSubcomponentFactory implements SplashFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private SplashFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public SplashFragmentSubcomponent create(SplashFragment fragment) {
      // A null fragment throws NullPointerException before any subcomponent is built. The same
      // check appears in each fragment factory below.
      Preconditions.checkNotNull(fragment);
      return new SplashFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // All injected values come from the two parent references. This scope adds no providers of its
  // own.
  private static final class SplashFragmentSubcomponentImpl implements SplashFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final SplashFragmentSubcomponentImpl splashFragmentSubcomponentImpl = this;

    private SplashFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        SplashFragment splashFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(SplashFragment fragment) {
      injectSplashFragment(fragment);
    }

    /**
     * The injector and view-model factory are new objects built from the activity scope. The
     * helpers are root singletons, and the NavigationController is the one MainActivity holds.
     */
    private SplashFragment injectSplashFragment(SplashFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      SplashFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      SplashFragment_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      SplashFragment_MembersInjector.injectSharedPreferencesHelper(instance, appComponent.provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      // Reads the parent's cached provider directly, so this is the same NavigationController
      // instance MainActivity received.
      SplashFragment_MembersInjector.injectNavigationController(instance, mainActivitySubcomponentImpl.getNCProvider.get());
      return instance;
    }
  }

  // Same shape as the splash factory: both parent references are passed to each new subcomponent.
  private static final class CustomFragmentSubcomponentFactory implements CustomFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CustomFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public CustomFragmentSubcomponent create(CustomFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CustomFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // Adds no providers. Injection draws on the activity scope for the injector and view-model
  // factory, and on the root for Mapper and RemoteConfigHelper.
  private static final class CustomFragmentSubcomponentImpl implements CustomFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final CustomFragmentSubcomponentImpl customFragmentSubcomponentImpl = this;

    private CustomFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        CustomFragment customFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(CustomFragment fragment) {
      injectCustomFragment(fragment);
    }

    /**
     * The injector is built over the activity's nine-entry map, so this fragment's injector can
     * dispatch the same seven fragment classes and both activities.
     */
    private CustomFragment injectCustomFragment(CustomFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      // Root-cached Mapper and RemoteConfigHelper. CustomPageFragment receives the same two values
      // through the same CustomFragment_MembersInjector calls.
      CustomFragment_MembersInjector.injectMapper(instance, appComponent.provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      CustomFragment_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      return instance;
    }
  }

  // Stores the parent references. Each create() starts a KinoDialogFragment scope.
  private static final class KinoDialogFragmentSubcomponentFactory implements KinoDialogFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private KinoDialogFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public KinoDialogFragmentSubcomponent create(KinoDialogFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new KinoDialogFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // No providers of its own. Injection sets only two fields.
  private static final class KinoDialogFragmentSubcomponentImpl implements KinoDialogFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final KinoDialogFragmentSubcomponentImpl kinoDialogFragmentSubcomponentImpl = this;

    private KinoDialogFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        KinoDialogFragment kinoDialogFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(KinoDialogFragment fragment) {
      injectKinoDialogFragment(fragment);
    }

    /**
     * Only the injector and the BaseFragment view-model factory are set. KinoDialogViewModel,
     * reached through that factory, is where the NavigationController and NetworkHelper come in.
     */
    private KinoDialogFragment injectKinoDialogFragment(KinoDialogFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      return instance;
    }
  }

  // Same construction pattern, for CustomPageFragmentDialog.
  private static final class CustomPageFragmentDialogSubcomponentFactory implements CustomPageFragmentDialogSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CustomPageFragmentDialogSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public CustomPageFragmentDialogSubcomponent create(CustomPageFragmentDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CustomPageFragmentDialogSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, dialog);
    }
  }

  // No providers of its own. Injection uses the activity scope plus root Mapper and
  // RemoteConfigHelper.
  private static final class CustomPageFragmentDialogSubcomponentImpl implements CustomPageFragmentDialogSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final CustomPageFragmentDialogSubcomponentImpl customPageFragmentDialogSubcomponentImpl = this;

    private CustomPageFragmentDialogSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        CustomPageFragmentDialog customPageFragmentDialogParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(CustomPageFragmentDialog dialog) {
      injectCustomPageFragmentDialog(dialog);
    }

    private CustomPageFragmentDialog injectCustomPageFragmentDialog(
        CustomPageFragmentDialog instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      // Goes through CustomFragmentDialog_MembersInjector rather than
      // CustomFragment_MembersInjector, for the same two values: Mapper and RemoteConfigHelper.
      CustomFragmentDialog_MembersInjector.injectMapper(instance, appComponent.provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      CustomFragmentDialog_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      return instance;
    }
  }

  // Same construction pattern, for RearFrontFragment.
  private static final class RearFrontFragmentSubcomponentFactory implements RearFrontFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private RearFrontFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public RearFrontFragmentSubcomponent create(RearFrontFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new RearFrontFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // No providers of its own. Its injection mirrors KinoDialogFragment's.
  private static final class RearFrontFragmentSubcomponentImpl implements RearFrontFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final RearFrontFragmentSubcomponentImpl rearFrontFragmentSubcomponentImpl = this;

    private RearFrontFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        RearFrontFragment rearFrontFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(RearFrontFragment fragment) {
      injectRearFrontFragment(fragment);
    }

    /**
     * Only the injector and view-model factory are set. RearFrontViewModel, obtained through that
     * factory, receives the NavigationController and NetworkHelper.
     */
    private RearFrontFragment injectRearFrontFragment(RearFrontFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      return instance;
    }
  }

  // Same construction pattern, for CustomPageFragment.
  private static final class CustomPageFragmentSubcomponentFactory implements CustomPageFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private CustomPageFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public CustomPageFragmentSubcomponent create(CustomPageFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new CustomPageFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // No providers of its own. It draws on the same sources as CustomFragment's scope.
  private static final class CustomPageFragmentSubcomponentImpl implements CustomPageFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final CustomPageFragmentSubcomponentImpl customPageFragmentSubcomponentImpl = this;

    private CustomPageFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        CustomPageFragment customPageFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(CustomPageFragment fragment) {
      injectCustomPageFragment(fragment);
    }

    /**
     * Injected with exactly the calls used for CustomFragment, so both fragment types receive the
     * same four values.
     */
    private CustomPageFragment injectCustomPageFragment(CustomPageFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      CustomFragment_MembersInjector.injectMapper(instance, appComponent.provideMapper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      CustomFragment_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      return instance;
    }
  }

  // Same construction pattern, for TabsLifecycleFragment.
  private static final class TabsLifecycleFragmentSubcomponentFactory implements TabsLifecycleFragmentSubcomponent.Factory {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private TabsLifecycleFragmentSubcomponentFactory(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;
    }

    @Override
    public TabsLifecycleFragmentSubcomponent create(TabsLifecycleFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new TabsLifecycleFragmentSubcomponentImpl(appComponent, mainActivitySubcomponentImpl, fragment);
    }
  }

  // No providers of its own. It reads the root helpers and the activity's NavigationController.
  private static final class TabsLifecycleFragmentSubcomponentImpl implements TabsLifecycleFragmentSubcomponent {
    private final DaggerAppComponent appComponent;

    private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl;

    private final TabsLifecycleFragmentSubcomponentImpl tabsLifecycleFragmentSubcomponentImpl = this;

    private TabsLifecycleFragmentSubcomponentImpl(DaggerAppComponent appComponent,
        MainActivitySubcomponentImpl mainActivitySubcomponentImpl,
        TabsLifecycleFragment tabsLifecycleFragmentParam) {
      this.appComponent = appComponent;
      this.mainActivitySubcomponentImpl = mainActivitySubcomponentImpl;


    }

    @Override
    public void inject(TabsLifecycleFragment fragment) {
      injectTabsLifecycleFragment(fragment);
    }

    /**
     * The TabsViewModel entry in the factory takes no inputs, so RemoteConfigHelper,
     * SharedPreferencesHelper and the NavigationController reach this fragment only through these
     * field setters.
     */
    private TabsLifecycleFragment injectTabsLifecycleFragment(TabsLifecycleFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, mainActivitySubcomponentImpl.dispatchingAndroidInjectorOfObject());
      BaseFragment_MembersInjector.injectViewModelFactory(instance, mainActivitySubcomponentImpl.kinoViewModelFactory());
      TabsFragment_MembersInjector.injectRemoteConfigHelper(instance, appComponent.provideRemoteConfigHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      TabsFragment_MembersInjector.injectSharedPreferencesHelper(instance, appComponent.provideSharedPreferencesHelper$4_10_235_fredrikstadFredrikstadProdWithLibsReleaseProvider.get());
      // Same cached NavigationController as MainActivity and SplashFragment in this activity
      // scope.
      TabsFragment_MembersInjector.injectNavigationController(instance, mainActivitySubcomponentImpl.getNCProvider.get());
      return instance;
    }
  }
}
