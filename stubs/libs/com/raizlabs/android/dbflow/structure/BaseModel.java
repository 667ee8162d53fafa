/* Stand-in for DBFlow's BaseModel: the models' base class; the app calls none of its members. */
package com.raizlabs.android.dbflow.structure;

public class BaseModel {
}
