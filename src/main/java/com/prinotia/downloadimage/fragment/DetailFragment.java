/*
 * Each page reads its option and result from its arguments and shows the image through Glide. In
 * parallel, OkHttp downloads the original into the cache folder on an io thread. When that copy is
 * done, imageFile is set, the download and wallpaper buttons are enabled, and a
 * ShareImageButtonEvent tells the activity. The actions copy the cached file into the public
 * pictures folder, then show a toast, share it through a FileProvider uri or set it as wallpaper.
 * Without the storage permission they post a RequestPermissionEvent instead, and DetailActivity
 * calls runAction again after a grant.
 */
package com.prinotia.downloadimage.fragment;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prinotia.downloadimage.R;
import com.prinotia.downloadimage.activity.SearchActivity;
import com.prinotia.downloadimage.api.GoogleImageSearchApi;
import com.prinotia.downloadimage.api.GoogleSearchResult;
import com.prinotia.downloadimage.event.OpenChromeCustomTabEvent;
import com.prinotia.downloadimage.event.RequestPermissionEvent;
import com.prinotia.downloadimage.event.ShareImageButtonEvent;
import com.prinotia.downloadimage.search.SearchOption;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the detail pager: the image of one result, its thumbnail until the original has
 * loaded, and the actions on it. Download, share and wallpaper save the original into the
 * pictures folder first, which needs the storage permission.
 */
public class DetailFragment extends Fragment {
    /**
     * Both are read from the arguments in onCreate, before onCreateView uses them.
     */
    private SearchOption searchOption;
    private GoogleSearchResult result;

    private Button downloadButton;
    private Button wallpaperButton;
    /** The original image in the cache folder; null until it has been fetched. */
    private File imageFile;

    /**
     * Cleared in onDestroyView, so a fetch or similar-image lookup that finishes after the view is
     * gone does not reach the old view's buttons.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The data travels in the arguments, so a fragment the framework recreates gets the same
     * option and result.
     */
    public static DetailFragment newInstance(SearchOption searchOption, GoogleSearchResult result) {
        DetailFragment fragment = new DetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("search_option", searchOption);
        arguments.putSerializable("result", result);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchOption = (SearchOption) getArguments().getSerializable("search_option");
        result = (GoogleSearchResult) getArguments().getSerializable("result");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        ImageView imageView = view.findViewById(R.id.image_detail);
        downloadButton = view.findViewById(R.id.button_download);
        wallpaperButton = view.findViewById(R.id.button_wallpaper);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(RequestPermissionEvent.Action.DOWNLOAD);
            }
        });
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runAction(RequestPermissionEvent.Action.WALLPAPER);
            }
        });
        view.findViewById(R.id.button_website).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OpenChromeCustomTabEvent(Uri.parse(result.websiteUrl)));
            }
        });
        view.findViewById(R.id.button_similar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSimilarImages();
            }
        });

        // Glide shows the thumbnail until the original loads. This runs apart from the file fetch
        // below, which downloads the same url again.
        Glide.with(this).load(result.originalUrl).thumbnail(Glide.with(this).load(result.thumbnailUrl)).dontAnimate().into(imageView);
        // The cache name depends only on the result, so a page recreated for the same image writes
        // over the same file.
        fetchImage(new File(getContext().getCacheDir(), getFileName()));
        return view;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    private String getFileName() {
        // An imageId of "abc" with extension "jpg" gives "abc.jpg"; the same name is used in the
        // cache and in the pictures folder.
        return result.imageId + "." + result.getExtension();
    }

    /**
     * Fetches the original image into the file; then enables the actions on it.
     */
    private void fetchImage(final File file) {
        disposables.add(Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<File> emitter) {
                try {
                    // Runs synchronously on the io thread that subscribeOn picks, with a new
                    // client for each fetch.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(result.originalUrl).build()).execute();
                    try {
                        // An unsuccessful status becomes an IOException and ends up in the same
                        // catch as a network error.
                        if (!response.isSuccessful()) {
                            throw new IOException("bad http status code:" + response.code());
                        }
                        copy(response.body().byteStream(), file);
                    } finally {
                        // The response is closed whether the copy succeeds or throws.
                        response.close();
                    }
                    // Emits only after the whole body is written, so subscribers see the file only
                    // once the copy is complete.
                    emitter.onNext(file);
                    emitter.onComplete();
                } catch (IOException error) {
                    // Once the page is gone, nobody takes the failure, so it is dropped.
                    emitter.tryOnError(error);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Runs on the main thread through observeOn, where the buttons may be
                        // changed.
                        imageFile = file;
                        downloadButton.setEnabled(true);
                        wallpaperButton.setEnabled(true);
                        // DetailActivity uses this to enable its share button for this page.
                        EventBus.getDefault().post(new ShareImageButtonEvent(result, true));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        // The thumbnail stays, and the actions that need the file stay off.
                    }
                }));
    }

    /**
     * Saves the image into the pictures folder and downloads, shares or sets it as wallpaper.
     * Without the storage permission it asks DetailActivity for it, which calls this again once
     * it is granted.
     */
    public void runAction(RequestPermissionEvent.Action action) {
        Context context = getContext();
        // Checked on each call, so the call that follows a grant goes straight on to the save.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The ordinal is sent as the request code, and DetailActivity maps it back through
            // Action.values().
            EventBus.getDefault().post(new RequestPermissionEvent(Manifest.permission.WRITE_EXTERNAL_STORAGE, action.ordinal(), action));
            return;
        }
        try {
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked; if the folder is missing, the copy below throws
            // an IOException, which ends as a toast.
            directory.mkdirs();
            File saved = new File(directory, getFileName());
            // Writes over any file of the same name in the pictures folder; copy closes both
            // streams.
            copy(new FileInputStream(imageFile), saved);

            switch (action) {
                case DOWNLOAD:
                    Toast.makeText(context, R.string.saved, Toast.LENGTH_SHORT).show();
                    break;
                case SHARE:
                    Intent intent = new Intent(Intent.ACTION_SEND)
                            .setType("image/*")
                            .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", saved))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, getString(R.string.share)));
                    break;
                case WALLPAPER:
                    // The wallpaper is read from the saved copy, and the stream is closed even if
                    // setStream throws.
                    InputStream input = new FileInputStream(saved);
                    try {
                        WallpaperManager.getInstance(context).setStream(input);
                    } finally {
                        input.close();
                    }
                    Toast.makeText(context, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (IOException e) {
            // An IOException from saving, from the wallpaper or from building the share uri is
            // shown in a long toast.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks for the id of this image's similar images and searches them; an empty id says that
     * there are none.
     */
    private void searchSimilarImages() {
        // The lookup takes the current query, the result's image id and doc id, and the language.
        disposables.add(GoogleImageSearchApi.getImageUrl(searchOption.query, result.imageId, result.docId, searchOption.language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String similarImageId) {
                        if (similarImageId.isEmpty()) {
                            Toast.makeText(getContext(), R.string.no_similar_images, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A new option with the same query and the returned id opens a new
                        // SearchActivity; its other fields come from the SearchOption constructor.
                        SearchOption option = new SearchOption(getContext());
                        option.query = searchOption.query;
                        option.similarImageId = similarImageId;
                        startActivity(SearchActivity.createIntent(getContext(), option));
                    }
                }));
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes the input and then the output; an
     * empty input gives an empty file.
     */
    private static void copy(InputStream input, File file) throws IOException {
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            input.close();
            output.close();
        }
    }
}
