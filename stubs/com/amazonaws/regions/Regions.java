// Stand-in (stubs/) for the AWS SDK: the regions the code names.
package com.amazonaws.regions;

public enum Regions {
    /**
     * Only this one constant, while the SDK lists every region.
     */
    EU_CENTRAL_1
}
