// Stand-in for Fabric (see Fabric): a service that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
