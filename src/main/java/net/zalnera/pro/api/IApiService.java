/*
 * Declares the HTTP endpoints the app uses, as a Retrofit interface whose methods each return an
 * unexecuted Call for the caller to run with execute() or enqueue(). Relative paths resolve
 * against the base URL of the Retrofit instance bound to this interface. Methods that take an @Url
 * argument reach an address chosen at run time. Request bodies and replies pass through the
 * converters registered on that instance, except raw ResponseBody results, which skip conversion.
 * Many endpoints come in deprecated and newer pairs, and several share one path but read the reply
 * into different types.
 */
package net.zalnera.pro.api;

import java.util.List;

import net.zalnera.pro.model.AppConfig;
import net.zalnera.pro.model.cloud.MessageId;
import net.zalnera.pro.model.cloud.TokenModel;
import net.zalnera.pro.model.comment.CommentModel;
import net.zalnera.pro.model.comment.NewComment;
import net.zalnera.pro.model.comment.UserCommented;
import net.zalnera.pro.model.download.ReportErrorLink;
import net.zalnera.pro.model.feedback.FeedbackModel;
import net.zalnera.pro.model.like.Like;
import net.zalnera.pro.model.like.UserLikeListModel;
import net.zalnera.pro.model.moboi.MoboiInformation;
import net.zalnera.pro.model.monody.MonodyAlbumModel;
import net.zalnera.pro.model.monody.MonodyCategoryModel;
import net.zalnera.pro.model.monody.MonodyTrackModel;
import net.zalnera.pro.model.music.Music;
import net.zalnera.pro.model.music.MusicDetails;
import net.zalnera.pro.model.music.MusicForward;
import net.zalnera.pro.model.music.RjSearchFilter;
import net.zalnera.pro.model.music.RjSearchResult;
import net.zalnera.pro.model.music.SearchMusic;
import net.zalnera.pro.model.music.charts.Charts;
import net.zalnera.pro.model.music.charts.ChartsGenre;
import net.zalnera.pro.model.music.charts.ForeignMusic;
import net.zalnera.pro.model.musicvideo.MusicVideo;
import net.zalnera.pro.model.movie.CandidateMovieImage;
import net.zalnera.pro.model.movie.LatestMovie;
import net.zalnera.pro.model.movie.MoboDetails;
import net.zalnera.pro.model.movie.MovieCasts;
import net.zalnera.pro.model.movie.MovieDetails;
import net.zalnera.pro.model.movie.MovieDownloadLinks;
import net.zalnera.pro.model.movie.MovieFilter;
import net.zalnera.pro.model.movie.UsBoxOfficeMovie;
import net.zalnera.pro.model.oauth.ChangeMobileEMailModel;
import net.zalnera.pro.model.oauth.ChangePasswordModel;
import net.zalnera.pro.model.oauth.EmailConfirmation;
import net.zalnera.pro.model.oauth.GoogleAccount;
import net.zalnera.pro.model.oauth.GoogleAccountResponse;
import net.zalnera.pro.model.oauth.LoginAccountModel;
import net.zalnera.pro.model.oauth.OauthAccountModel;
import net.zalnera.pro.model.oauth.RegisterModel;
import net.zalnera.pro.model.oauth.ResetPassword;
import net.zalnera.pro.model.oauth.ResponseAccountModel;
import net.zalnera.pro.model.oauth.ResponsePhoneNumber;
import net.zalnera.pro.model.oauth.ResponseSmsCode;
import net.zalnera.pro.model.oauth.SendPhoneNumber;
import net.zalnera.pro.model.oauth.SendSmsCode;
import net.zalnera.pro.model.oauth.UserName;
import net.zalnera.pro.model.person.PersonImageFeed;
import net.zalnera.pro.model.person.PersonImagesModel;
import net.zalnera.pro.model.person.PersonModel;
import net.zalnera.pro.model.report.Report;
import net.zalnera.pro.model.request.RequestModel;
import net.zalnera.pro.model.search.SearchModelPlus;
import net.zalnera.pro.model.slider.SliderModel;
import net.zalnera.pro.model.trailer.TrailerFilter;
import net.zalnera.pro.model.trailer.TrailerItems;
import net.zalnera.pro.model.tvseries.LatestSeries;
import net.zalnera.pro.model.tvseries.SeriesDetails;
import net.zalnera.pro.model.tvseries.SeriesEpisode;
import net.zalnera.pro.model.tvseries.Watched;
import net.zalnera.pro.model.user.Details;
import net.zalnera.pro.model.user.Discount;
import net.zalnera.pro.model.user.Profile;
import net.zalnera.pro.model.user.Time;
import net.zalnera.pro.model.user.User;
import net.zalnera.pro.model.user.UserPage;
import net.zalnera.pro.model.user.UserStatus;
import net.zalnera.pro.model.userlist.CreateList;
import net.zalnera.pro.model.userlist.ListFilter;
import net.zalnera.pro.model.userlist.ListItemBindingModel;
import net.zalnera.pro.model.userlist.ReorderItems;
import net.zalnera.pro.model.userlist.UserList;
import net.zalnera.pro.model.userlist.UserListDetails;
import net.zalnera.pro.model.video.Clip;
import net.zalnera.pro.model.wallpaper.WallpaperCategory;
import net.zalnera.pro.model.wallpaper.WallpaperThumb;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit.create turns each annotated method into a request through a proxy; a method's
 * annotations are parsed when it is first called unless eager validation is enabled. Each returned
 * Call can run once, and clone() gives a fresh copy for retries.
 */
public interface IApiService {


    /**
     * This path has no version prefix and ends in a file name, so it resolves directly under the
     * base URL, and the whole array is read as one list with no paging.
     */
    @GET("MovieList1.json") Call<List<LatestMovie>> movieList();
    /**
     * The five fields are sent form-encoded in the body, not as JSON, and the reply is read into
     * OauthAccountModel. The refresh method below shares this path, so only the grant type and
     * credential fields tell the server which flow to run.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    Call<OauthAccountModel> login(
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    /**
     * Renews tokens on the same endpoint as login. It sends a refresh token in place of a username
     * and password, so a caller needs only the stored refresh token and client credentials.
     */
    @FormUrlEncoded
    @POST("oauth/v2/token")
    Call<OauthAccountModel> refresh(
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken,
            @Field("client_id") String clientId,
            @Field("client_secret") String clientSecret
    );

    /**
     * The RegisterModel body is serialized by the registered converter. The reply is typed as a
     * plain String, so reading it depends on a converter that accepts String results.
     */
    @POST("Account/Register") Call<String> register(
            @Body RegisterModel registerModel
    );

    @GET("ads/TextAd") Call<String> GetTextAds();

    @GET("v3/Values") Call<List<String>>getValues();

    /**
     * This older bookmark list is keyed only by the page in the path; the V2 form on the next line
     * sends a user id and the page as query parameters.
     */
    @Deprecated
    @GET("v3/User/LikedMovie/{page}") Call<List<LatestMovie>>getMovieBookmarked(@Path("page") int page);
    @GET("v3/Movies/LikedMovies") Call<List<LatestMovie>>getMovieBookmarkedV2(@Query("userId") String userId,@Query("page") int page);

    @GET("v3/Sliders/LoginSliders") Call<List<String>>getLoginSlider();

    /**
     * The page number fills the path segment, so page 2 requests v3/viralVideos/p/2.
     */
    @GET("v3/viralVideos/p/{page}") Call<List<Clip>> getAllViralVideos(@Path("page")int page);
    @GET("v3/viralVideos/HomeLatest") Call<List<Clip>> getLatestViralVideos();
    /**
     * The id is URL-encoded before it replaces {id}, so a slash in it becomes %2F instead of
     * adding a path segment.
     */
    @GET("v3/viralVideos/details/{id}") Call<Clip> getViral(@Path("id")String id);

    @GET("v3/Movies/UserMovieWishList/{page}") Call<List<LatestMovie>> getMovieWishList(@Path("page") int page);
    @GET("v3/person/PersonImageFeed/{page}") Call<List<PersonImageFeed>> getPersonImageFeed(@Path("page") int page);
    @GET("v3/Tvs/UserTvShowWishList/{page}")Call<List<LatestSeries>>getSeriesWishList(@Path ("page") int page);


    /**
     * The int argument fills the segment after p/, the same shape the viral video list uses for
     * its page.
     */
    @GET("v3/Movies/p/{id}") Call<List<LatestMovie>> getAllMovie(@Path("id")int id);
    @Deprecated
    @GET("v3/User/UserPersonList/{page}") Call<List<MovieCasts>>getPersonWishList(@Path("page") int page);
    @GET("v3/Persons/UserPersonList") Call<List<MovieCasts>>getPersonWishListV2(@Query("userId") String userId,@Query("page") int page);

    /**
     * Filter, genres and year go out as query parameters, and a null String is left out of the URL
     * entirely. Page is a primitive int, so it is always sent.
     */
    @Deprecated @GET("v3/Movies/filter")Call<List<LatestMovie>> getAllMovies(
            @Query("filter") String filter,
            @Query("genres") String Genre,
            @Query("year") String year ,
            @Query("page") int page
    );

    /**
     * This overloads getAllSeries by parameter list; the single-int version further down calls a
     * different path.
     */
    @Deprecated @GET("v3/tvshow/filter")Call<List<LatestSeries>> getAllSeries(
            @Query("filter") String filter,
            @Query("genres") String Genre,
            @Query("year") String year ,
            @Query("page") int page
    );

    /**
     * The filter travels as a JSON body in a POST instead of query parameters. The Limited
     * variants post the same MovieFilter type to their own paths.
     */
    @POST("v3/Movies/filter") Call<List<LatestMovie>> getFilteredMovie(@Body MovieFilter movieFilter);
    @POST("v3/Movies/filterV2Limited") Call<List<LatestMovie>> getFilteredMovieLimited(@Body MovieFilter movieFilter);
    /**
     * Series filtering reuses MovieFilter as its body type, so one filter object can feed both
     * movie and series searches.
     */
    @POST("v3/Tvs/filter") Call<List<LatestSeries>> getFilteredSeries(@Body MovieFilter movieFilter);
    @POST("v3/tvshow/filterV2Limited") Call<List<LatestSeries>> getFilteredSeriesLimited(@Body MovieFilter movieFilter);

    @GET("v3/tvshow/p/{id}") Call<List<LatestSeries>> getAllSeries(@Path("id")int id);

    @GET("v3/Movies/details/{id}") Call<MovieDetails>getMovieDetails(@Path("id") int id);

    @Deprecated @GET("v3/tvshow/details/{id}") Call<SeriesDetails>getSeriesDetailsDeprecated(@Path("id") int id);
    @GET("v3/Tvs/details/{id}") Call<SeriesDetails> getSeriesDetails(@Path("id") int id);

    @GET("v3/config") Call<AppConfig>getConfig();

    /**
     * Page 1 and a page size of 100 are fixed in the annotation's query string, and no parameter
     * lets a caller ask for other pages. The series method on the next line works the same way.
     */
    @GET("v3/movies/ImdbMostPopularMovies?page=1&pageSize=100") Call<List<LatestMovie>>getImdbMostPopularMovies();
    @GET("v3/tvs/ImdbMostPopularTvShows?page=1&pageSize=100") Call<List<LatestSeries>>getImdbMostPopularSeries();

    @GET("v3/persons/BirthDay") Call<List<MovieCasts>>getTodayBirthDayPerson();

    //Get Like/Dislike Lists
    @GET("v3/Movies/userLikeList/{id}") Call<List<UserLikeListModel>>MovieUserLikeList(@Path("id")String id);
    /**
     * Like and dislike lists for movies and series differ only in path. Each takes the content id
     * as a String path segment.
     */
    @GET("v3/tvs/userLikeList/{id}") Call<List<UserLikeListModel>>SeriesUserLikeList(@Path("id")String id);
    @GET("v3/Movies/userdislikelist/{id}") Call<List<UserLikeListModel>>MovieUserDislikeList(@Path("id")String id);
    @GET("v3/tvs/userdislikelist/{id}") Call<List<UserLikeListModel>>SeriesUserDislikeList(@Path("id")String id);


    @GET("v3/persons/details/{id}") Call<PersonModel> Person(@Path("id")String id);
    @GET("v3/persons/images/{id}") Call<List<PersonImagesModel>> PersonImages(@Path("id")String id);
    /**
     * Recommendations are keyed by a String id here, unlike the int ids the details endpoints
     * take.
     */
    @GET("v3/Movies/recommendedByItem/{id}") Call<List<LatestMovie>> getRecommendedMovieById(@Path("id") String id);
    @GET("v3/Tvs/recommendedByItem/{id}") Call<List<LatestSeries>> getRecommendedSeriesById(@Path("id") String id);

    @Deprecated @GET("v3/Movies/LatestDubbed") Call<List<LatestMovie>> getLatestDubbedMovie();
    @Deprecated @GET("v3/Movies/WeekTopViews") Call<List<LatestMovie>> getMovieTopWeek();
    @Deprecated @GET("v3/Movies/Latest") Call<List<LatestMovie>> getLatestMovieList();
    @Deprecated @GET("v3/tvshow/Latest") Call<List<LatestSeries>> getLatestSeriesList();

    @Deprecated @GET("v3/Movies/LatestPersianMovie") Call<List<LatestMovie>> getLatestPersianMovie();
    @Deprecated @GET("v3/Movies/LatestVisited") Call<List<LatestMovie>> getLatestVisitedMovie();

    @GET("v3/Movies/top250") Call<List<LatestMovie>> GetTop250Movies();

    @GET("v3/Movies/usBoxOffice") Call<List<UsBoxOfficeMovie>> GetBoxOfficeMovie();
    @GET("v3/persons/MostPopular") Call<List<MovieCasts>> GetMostPopularPerson();

    /**
     * Posting and editing a movie comment both send a NewComment body. The Boolean reply is the
     * server's only success signal besides the HTTP status.
     */
    @POST("v3/Movies/newComment") Call<Boolean> MoviePostComment(@Body NewComment newComment);
    @POST("v3/Movies/Like/{id}") Call<Boolean> MovieLike(@Path("id") String movieId);
    @POST("v3/Movies/dislike/{id}") Call<Boolean> MovieDislike(@Path("id") String movieId);
    @POST("v3/Movies/RemoveLikeOrDislike/{id}") Call<Boolean> MovieRemoveLikeOrDislike(@Path("id") String movieId);
    /**
     * This shares its path with MovieCommentsLike on the next line, but the POST reads a Like
     * object while the GET reads only a Boolean.
     */
    @POST("v3/Movies/likeComment/{id}") Call<Like> MovieLikeComment(@Path("id") String commentId);
    @GET("v3/Movies/likeComment/{id}") Call<Boolean> MovieCommentsLike(@Path("id") String commentId);
    @Deprecated @GET("v3/Movies/lastComment/{id}") Call<List<CommentModel>> MovieLatestComments(@Path("id") String MovieId);
    /**
     * This replaces the deprecated lastComment path. AllMovieCommentsV2 moves the id into a query
     * parameter and adds a page.
     */
    @GET("v3/Movies/latestcomments/{id}") Call<List<CommentModel>> MovieLatestCommentsV2(@Path("id") String MovieId);
    @Deprecated @GET("v3/Movies/comments/{id}") Call<List<CommentModel>> AllMovieComments(@Path("id") String MovieId);
    @GET("v3/Movies/comments") Call<List<CommentModel>> AllMovieCommentsV2(@Query("id") String MovieId,@Query("page") int page);
    @POST("v3/Movies/approve/{id}") Call<Boolean> MovieApproveComment(@Path("id") String commentId);
    @POST("v3/Movies/editComment") Call<Boolean> MovieEditComment(@Body NewComment newComment);
    @POST("v3/Movies/wishlist/{id}") Call<Boolean> MovieWishList(@Path("id") String movieId);


    /**
     * Series interactions mirror the movie ones under v3/tvs with the same body and return types,
     * but there is no series counterpart of the GET MovieCommentsLike.
     */
    @POST("v3/tvs/newComment") Call<Boolean> SeriesPostComment(@Body NewComment newComment);
    @POST("v3/tvs/Like/{id}") Call<Boolean> SeriesLike(@Path("id") String seriesId);
    @POST("v3/tvs/dislike/{id}") Call<Boolean> SeriesDisLike(@Path("id") String seriesId);
    @POST("v3/tvs/RemoveLikeOrDislike/{id}") Call<Boolean> SeriesRemoveLikeOrDislike(@Path("id") String seriesId);
    @POST("v3/tvs/likeComment/{id}") Call<Like> SeriesLikeComment(@Path("id") String commentId);
    @Deprecated @GET("v3/tvs/lastComment/{id}") Call<List<CommentModel>> SeriesLatestComments(@Path("id") String seriesId);
    @GET("v3/Tvs/lastcomment/{id}") Call<List<CommentModel>> SeriesLatestCommentsV2(@Path("id") String seriesId);
    @Deprecated @GET("v3/tvs/comments/{id}") Call<List<CommentModel>> AllSeriesComments(@Path("id") String seriesId);
    @GET("v3/Tvs/comments") Call<List<CommentModel>> AllSeriesCommentsV2(@Query("id") String seriesId,@Query("page") int page);
    @POST("v3/tvs/approve/{id}") Call<Boolean> SeriesApproveComment(@Path("id") String seriesCommentId);
    @POST("v3/tvs/editComment") Call<Boolean> SeriesEditComment(@Body NewComment newComment);
    @POST("v3/tvs/wishlist/{id}") Call<Boolean> SeriesWishList(@Path("id") String seriesId);

    @POST("v3/persons/Like/{id}") Call<Boolean> PersonLike(@Path("id") String PersonId);



    /**
     * Three methods share this endpoint. V2 and the deprecated one both read it into MovieDetails,
     * and the DEBUG one returns the raw ResponseBody, which skips conversion and must be closed by
     * the caller after reading.
     */
    @GET("v3/Movies/MovieInfo/{id}")
    Call<MovieDetails> getMovieDetailsInfoV2(@Path("id") int id);

    @Deprecated
    @GET("v3/Movies/MovieInfo/{id}")
    Call<MovieDetails> getMovieDetailsInfo(@Path("id") int id);

    @GET("v3/Movies/MovieInfo/{id}") Call<ResponseBody> getMovieDetailsInfoDEBUG(@Path("id") int id);

    @GET("v3/tvs/TvInfo/{id}")
    Call<SeriesDetails>getSeriesDetailsInfo(@Path("id") int id);

    /**
     * getMovieSlider further down uses this same path but reads it as SliderModel, so one JSON
     * array is mapped onto two model types. The series pair works the same way.
     */
    @GET("v3/Sliders/Movies") Call<List<LatestMovie>> getMovieRecommendedRandom();
    @GET("v3/Sliders/Tvs") Call<List<LatestSeries>> getSeriesRecommendedRandom();

    @Deprecated @GET("v3/Movies/Recommended") Call<List<LatestMovie>> getMovieRecommendedOld();
    @GET("v3/Movies/UserRecommended") Call<List<LatestMovie>> getMovieRecommended();
    /**
     * This returns an unconverted ResponseBody, so the caller parses the reply.
     */
    @Deprecated @GET("v3/tvshow/UserRecommended") Call<ResponseBody> getSeriesRecommendedVOld();

    @Deprecated
    @GET("v3/User/LikedTvShow/{page}") Call<List<LatestSeries>>getSeriesBookmarked(@Path("page") int page);
    @GET("v3/Tvs/LikedTvShow") Call<List<LatestSeries>>getSeriesBookmarkedV2(@Query("userId") String userId,@Query("page") int page);

    @GET("v3/Tvs/UserRecommended") Call<List<LatestSeries>> getSeriesRecommended();


    @Deprecated @GET("v3/tvshow/TopViews") Call<List<LatestSeries>> getSeriesTopWeek();
    @Deprecated @GET("v3/tvshow/LatestPersianTvShow") Call<List<LatestSeries>> getSeriesPersianLatest();
    @GET("v3/Tvs/LatestVisited") Call<List<LatestSeries>> getLatestVisitedSeriesList();
    @Deprecated @GET("v3/Movies/LatestByDownloadLink") Call<List<LatestMovie>> getMovieLatestByDownloadLink();

    /**
     * Reads into the same AppConfig type as getConfig, but from its own path.
     */
    @GET("v3/encrypted-config") Call<AppConfig>getConfigInTheMoos();
    /**
     * Despite the get prefix, this is a POST with no body, and it returns the raw ResponseBody.
     */
    @POST("v3/Statics/New") Call<ResponseBody>getStatics();

    /**
     * Both methods call configHashCode. The deprecated one expects a single String, the newer one
     * a JSON list of strings.
     */
    @Deprecated
    @GET("v3/configHashCode") Call<String>getConfigHash();
    @GET("v3/configHashCode") Call<List<String>>getConfigHashNew();


    @GET("v3/User/Discount") Call<Discount>getDiscount();

    /**
     * Marks an item watched by putting its id in the path. seenTrEpisode further down sends a
     * Watched body instead.
     */
    @POST("v3/tvs/watched/{id}") Call<Boolean> seenEpisode(@Path("id") String seriesId);
    @POST("v3/Movies/watched/{id}") Call<Boolean> seenMovie(@Path("id") String movieId);

    @GET("v3/Sliders/Movies") Call<List<SliderModel>> getMovieSlider();
    @GET("v3/Sliders/Tvs") Call<List<SliderModel>> getSeriesSlider();
    @GET("v3/Sliders/Home") Call<List<SliderModel>> getHomeSlider();


    /**
     * The V4 and TRV2 episode lists take the same series id and return the same SeriesEpisode list
     * type.
     */
    @GET("v3/Tvs/EpisodeListV4/{id}") Call<List<SeriesEpisode>> getSeriesEpisodes(@Path("id") String seriesId);
    @GET("v3/Tvs/EpisodeListTRV2/{id}") Call<List<SeriesEpisode>> getTREpisodes(@Path("id") String seriesId);

    @POST("v3/UserRequest") Call<String> request(@Body RequestModel requestModel);

    @POST("v3/BrokenLink/report") Call<String> reportDownloadLink(@Body ReportErrorLink reportErrorLink);

    @GET("v3/wallpapers/Categories") Call<List<WallpaperCategory>> getWallpaperCategory();
    @GET("v3/wallpapers/details/{id}") Call<WallpaperThumb> getBehindTheWall(@Path("id") String id);
    /**
     * There are two path parameters, category then page, so cat "5" and page 3 give
     * v3/wallpapers/Cat/5/3.
     */
    @GET("v3/wallpapers/Cat/{cat}/{page}") Call<List<WallpaperThumb>> getWallpapers(@Path("cat") String cat,@Path("page") int page);
    @GET("v3/wallpapers/HomeRandom") Call<List<WallpaperThumb>> getRandomWallpaper();
    @GET("v3/Sliders/getBg") Call<WallpaperThumb> GetOnePicture();

    /**
     * The type value is passed through as given, and a null drops the parameter from the URL.
     */
    @GET("v3/User/Avatar") Call<List<String>> getAllAvatar(@Query("type") String tv);
    /**
     * Avatar and gender go as query parameters on a POST with no body.
     */
    @POST("v3/User/UpdateAvatar") Call<Boolean> UpdateAvatar(@Query("avatar") String avatar);
    @POST("v3/User/Gender") Call<Boolean> UpdateSex(@Query("gender") String sex);
    /**
     * The open and delivery reports share the MessageId body, and their paths use the v1 prefix
     * rather than v3.
     */
    @POST("v1/fcm/opened") Call<Boolean> FCMOpen(@Body MessageId messageId);
    @POST("v1/fcm/delivered") Call<Boolean> FCMDeliver(@Body MessageId messageId);
    /**
     * Link and name are sent as query parameters of a POST, and the reply is read as a String.
     */
    @POST("v3/music/downloadMp3") Call<String> getMusicPath(@Query("link") String link,@Query("name") String name);

    /**
     * The same MoboiInformation type is sent here as the body and read back by getUserMoboiDetails
     * on the next line.
     */
    @POST("v3/User/updateBankInfo") Call<Boolean> SetBankAccount(@Body MoboiInformation account);
    @GET("v3/User/PointDetails") Call<MoboiInformation> getUserMoboiDetails();
    //Connect to other server
    @GET Call<Time> GetUserIp(@Url  String url);

    @POST("v3/FeedBack/Submit") Call<String> sendFeedback(@Body FeedbackModel f);

    //V3 List
    @POST("v3/list/new") Call<UserList> CreateUserList(@Body CreateList createList);
    /**
     * Editing reuses the CreateList body of the creation call and reads a UserList, as creation
     * does.
     */
    @POST("v3/list/edit") Call<UserList> EditUserList(@Body CreateList createList);
    /**
     * Delete, like and featured take the int list id as a path segment and are all sent as GET
     * requests.
     */
    @GET("v3/list/delete/{id}") Call<Boolean> DeleteUserList(@Path("id")int id);
    /**
     * Listing is a POST so that the ListFilter can travel as a JSON body.
     */
    @POST("v3/list/filter") Call<List<UserList>> GetUserList(@Body ListFilter filter);
    @GET("v3/list/details/{id}") Call<UserListDetails> GetUserListDetails(@Path("id")int id);
    @GET("v3/list/Like/{id}") Call<Boolean> UserListLike(@Path("id") int id);
    @GET("v3/list/Featured/{id}") Call<Boolean> UserListFeatured(@Path("id") int id);
    /**
     * Adding and removing send the same ListItemBindingModel body to two different paths.
     */
    @POST("v3/list/addItem") Call<Boolean> AddItemToUserList(@Body ListItemBindingModel item);
    @POST("v3/list/removeItem") Call<Boolean> RemoveItemFromUserList(@Body ListItemBindingModel item);
    @POST("v3/list/reorder") Call<Boolean> ReorderUserListItems(@Body ReorderItems reorderItems);

    /**
     * Phone and email changes each have a request path and a Verification path. All four post
     * ChangeMobileEMailModel and read ResponseAccountModel.
     */
    @POST("v3/account/ChangePhoneNumber") Call<ResponseAccountModel> changePhoneNumber(
            @Body ChangeMobileEMailModel changeMobileEMailModel
    );

    @POST("v3/account/ChangePhoneNumberVerification") Call<ResponseAccountModel> changePhoneNumberVerification(
            @Body ChangeMobileEMailModel changeMobileEMailModel
    );

    /**
     * Both calls are POSTs with no body and no parameters.
     */
    @POST("v3/account/TerminateAllSession") Call<ResponseAccountModel> TerminateAllSession();
    @POST("v3/account/RemovePhoneNumber") Call<ResponseAccountModel> RemovePhoneNumber();

    @POST("v3/account/ChangeEmailAddress") Call<ResponseAccountModel> changeEmailAddress(
            @Body ChangeMobileEMailModel changeMobileEMailModel
    );
    @POST("v3/account/ChangeEmailVerification") Call<ResponseAccountModel> changeEmailAddressVerification(
            @Body ChangeMobileEMailModel changeMobileEMailModel
    );

    @POST("v3/account/ChangePassword") Call<ResponseAccountModel> changePassword(@Body ChangePasswordModel changePasswordModel);

    /**
     * This login posts LoginAccountModel to v3/Account. The Phone and SmsCode methods below use
     * their own request and response types on v2 paths.
     */
    @POST("v3/Account")
    Call<ResponseAccountModel> ValidateORSendPassCode(@Body LoginAccountModel loginAccountModel);

    @POST("v2/Account")
    Call<ResponsePhoneNumber> Phone(@Body SendPhoneNumber loginAccountModel);


    @POST("v2/VerifyAccount")
    Call<ResponseSmsCode> SmsCode(@Body SendSmsCode loginAccountModel);

    /**
     * A POST with no body; the empty parentheses declare no parameters.
     */
    @POST("v3/Account/Logout")
    Call<ResponseAccountModel> SingOut(
    );

    /**
     * The forgot and reset calls each post their own model and share the ResponseAccountModel
     * reply.
     */
    @POST("v3/account/ForgotPassword")
    Call<ResponseAccountModel> ForgotPassword(
            @Body UserName userName
    );

    @POST("v3/account/ResetPassword")
    Call<ResponseAccountModel> ResetPassword(
            @Body ResetPassword resetPassword
    );

    /**
     * Sends a GoogleAccount body and reads a GoogleAccountResponse, apart from the form-encoded
     * token flow at the top.
     */
    @POST("v3/Account/GoogleLogin")
    Call<GoogleAccountResponse> GoogleLogin(
            @Body GoogleAccount googleAccount
    );


    @POST("v3/User/UpdateName")
    Call<Boolean> SetFullName(
            @Body Profile profile
    );

    /**
     * Trailer filtering posts a TrailerFilter. NotifyTrailerView below posts a whole TrailerItems
     * entry back as its body.
     */
    @POST("v3/Trailers/filter")
    Call<List<TrailerItems>> GetTrailerFilter(@Body TrailerFilter filter);


    @POST("v3/User/ConfirmEmail")
    Call<Boolean> ConfirmEmail(
            @Body EmailConfirmation emailConfirmation
    );
    @POST("v3/Trailers/View")
    Call<Boolean> NotifyTrailerView(
            @Body TrailerItems item
    );

    @POST("v3/Report/send")
    Call<Boolean> SendReport(
            @Body Report report
    );

    @Deprecated
    @POST("v3/music/RJLike/{id}")
    Call<Boolean> RjMusicLike(@Path("id") String id);
    /**
     * The target is named by id and musicType as query parameters of a POST, while the deprecated
     * RJLike form puts the id in the path.
     */
    @POST("v3/music/Like")
    Call<Boolean> MusicLike(@Query("id") String musicId,@Query("musicType") String like);


    @Deprecated
    @GET("v3/search/{query}")
    Call<List<SearchModelPlus>> SearchOLD(@Query("query") String query);

    /**
     * The token model travels in the JSON body.
     */
    @POST("v3/User/updatefbt")
    Call<Boolean> SendFireBaseToken(@Body TokenModel token);

    @GET("v3/search/movies/{query}")
    Call<List<SearchModelPlus>> SearchMovie(@Query("query") String query);

    @GET("v3/search/tvShows/{query}")
    Call<List<SearchModelPlus>> SearchSeries(@Query("query") String query);

    @GET("v3/search/person/{query}")
    Call<List<SearchModelPlus>> SearchPerson(@Query("query") String query);
    /**
     * A combined search across content types; it is a POST, but the query travels in the URL, not
     * the body.
     */
    @POST("v3/search/All")
    Call<List<SearchModelPlus>> Search(
            @Query("query") String query
    );

    /**
     * Backdrop candidates for movies and series both post CandidateMovieImage and read a String
     * reply.
     */
    @POST("v3/Movies/Backdrop")
    Call<String> getCandidateMovieImage(
            @Body CandidateMovieImage candidateMovieImage
    );

    @POST("v3/tvs/Backdrop")
    Call<String> getCandidateSeriesImage(
            @Body CandidateMovieImage candidateTvsImage
    );



    @GET("v3/User/profile")
    Call<Profile> GetUserProfile();

    @GET("v3/User/getProfileUploadToken")
    Call<String> getProfileUploadToken();

    /**
     * Multipart POST in which each MultipartBody.Part in the list carries its own name and
     * headers, so the caller builds the parts. The reply comes back as a raw ResponseBody.
     */
    @Multipart
    @POST("v3/User/updatePicture")
    Call<ResponseBody> UploadProfileImage(
            @Part List<MultipartBody.Part> files
    );

    /**
     * checkToken and getAdsLink are plain GETs under v3/config with no parameters.
     */
    @GET("v3/config/access")
    Call<String>checkToken();

    @GET("v3/config/getLink")
    Call<MoboDetails>getAdsLink();

    /**
     * Three user status reads on different version prefixes, each read into its own model type.
     */
    @Deprecated @GET("v2/User/Check") Call<UserStatus>getCheckUser();
    @GET("v3/User/Details") Call<Details>getUserDetails();
    @GET("v2/User/SubDetails") Call<User>getUserSubDetails();



    /**
     * Download links take an int movie id in the path and return a list.
     */
    @GET("v3/Movies/MovieDownloadLinksV4/{id}") Call<List<MovieDownloadLinks>> getMovieDownloadLinks(@Path("id")int id);

    /**
     * The user is chosen by the userId query, and a null id leaves the parameter out.
     */
    @GET("v3/User/Activity") Call<UserPage>getUserPage(@Query("userId") String id);
    @POST("v3/tvs/TrWatched") Call<Boolean>seenTrEpisode(@Body Watched watched);


    /**
     * The commented-item lists take userId and page as query parameters, one for movies and one
     * for series, and both return UserCommented.
     */
    @GET("v3/Movies/UserCommentedMovie") Call<List<UserCommented>>GetMovieCommentedByUser(@Query("userId") String id,@Query("page")int page);
    @GET("v3/Tvs/UserCommentedTv") Call<List<UserCommented>>GetSeriesCommentedByUser(@Query("userId") String id,@Query("page")int page);

    // music: the player, its lists, charts and music videos (main API); elegies (monodyRequest)
    @GET("v3/music/details") Call<MusicDetails> getMusicDetails(@Query("id") String id, @Query("musicType") String musicType);
    /**
     * Featuring is a POST with only the id in the path and no body.
     */
    @POST("v3/music/featured/{id}") Call<Boolean> featureMusic(@Path("id") String id);
    @POST("v3/music/forward") Call<Boolean> sendMusicForward(@Body MusicForward forward);
    /**
     * filter, musicType and page are query parameters; null strings are dropped, while page is
     * always sent.
     */
    @GET("v3/music/filter") Call<List<Music>> getMusicByFilter(@Query("filter") String filter, @Query("musicType") String musicType, @Query("page") int page);
    @GET("v3/music/charts/genres") Call<List<ChartsGenre>> getChartGenres();
    @GET Call<Charts> getCharts(@Url String url);
    /**
     * Posts a ForeignMusic and reads the same type back.
     */
    @POST("v3/music/foreign/check") Call<ForeignMusic> checkForeignMusic(@Body ForeignMusic music);
    @GET("v3/musicVideo/filter") Call<List<MusicVideo>> getMusicVideos(@Query("filter") String filter, @Query("page") int page);
    // music search (SearchBoyActivity): Iranian songs by the field that filter names; the config's FMusicSearchUrl: foreign songs and music videos
    @GET("v3/music/search") Call<RjSearchResult> searchMusic(@Query("query") String query, @Query("filter") RjSearchFilter filter);
    /**
     * The first argument gives the whole search address and query is appended to it, so this call
     * can reach a host other than the base URL.
     */
    @GET Call<SearchMusic> searchFMusic(@Url String fMusicSearchUrl, @Query("query") String query);
    /**
     * These three paths have no version prefix, so they resolve under the base URL of whichever
     * Retrofit instance this interface is bound to. catId and query are dropped from the URL when
     * null, while page is always sent.
     */
    @GET("albums") Call<List<MonodyAlbumModel>> getAlbums(@Query("page") int page, @Query("catId") String catId, @Query("query") String query);
    @GET("categories") Call<List<MonodyCategoryModel>> getCategories();
    /**
     * The album id fills the path, and the reply is one MonodyTrackModel rather than a list.
     */
    @GET("albums/{id}/tracks") Call<MonodyTrackModel> getAlbumTracks(@Path("id") String albumId);
}
