/*
 * Stand-in for RxPermissions, which no registry here serves: makes the real runtime-permission
 * request through the activity and emits one Permission for each name asked for.
 */
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

public class RxPermissions {
    private static int requests;
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Launches at once rather than on subscribe, as the library does, and asks the system even for
     * permissions already held, which the library answers without a request.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        // Replayed, since permissions held already are answered before anyone subscribes.
        final ReplaySubject<Permission> answers = ReplaySubject.create();
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("RxPermissions" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        for (String name : permissions) {
                            answers.onNext(new Permission(name, Boolean.TRUE.equals(result.get(name)),
                                    ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
                        }
                        answers.onComplete();
                    }
                });
        launcher[0].launch(permissions);
        return answers;
    }
}
