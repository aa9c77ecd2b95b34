package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * A placeholder class that implements the {@link Api.ApiOptions.Optional}
 * subinterface.
 */
public final class EmptyApiOptions implements Api.ApiOptions.Optional {
}
