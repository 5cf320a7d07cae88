// Stands in for Google Play services' GoogleSignInApi (play-services-auth): sign-out through a
// GoogleApiClient. The stand-in keeps no Google session, so signing out only needs a client that
// was built with the sign-in API and connected.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(client.hasConnectedApi(Auth.GOOGLE_SIGN_IN_API)
                ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.API_NOT_CONNECTED));
    }
}
