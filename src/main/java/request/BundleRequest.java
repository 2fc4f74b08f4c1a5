/*
 * Completes the request with the nested "data" bundle of a delivered payload, or with Bundle.EMPTY
 * when that entry is absent, and reports itself as not retryable.
 */
package request;

import android.os.Bundle;

final class BundleRequest extends ResultRequest<Bundle>
{
    BundleRequest(final int serviceId, final int what, final Bundle data)
    {
        super(serviceId, what, data);
    }

    @Override
    final void deliverBundle(final Bundle payload)
    {
        final Bundle result = payload.getBundle("data");

        complete(result == null ? Bundle.EMPTY : result);
    }

    @Override
    final boolean isRetryable()
    {
        return false;
    }
}
