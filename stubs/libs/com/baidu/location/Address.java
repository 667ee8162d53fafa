/* Stand-in for the Baidu location SDK's Address: the address of a position fix. */
package com.baidu.location;

public class Address {

    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
