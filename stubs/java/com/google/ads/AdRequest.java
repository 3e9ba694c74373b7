// Stand-in for the Google ads SDK's ad request: it carries nothing.
package com.google.ads;

public class AdRequest {
}
