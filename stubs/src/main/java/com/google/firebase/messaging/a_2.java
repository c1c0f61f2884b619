// Stand-in for Firebase Messaging's token store under its short name; the code only reads the reference.
package com.google.firebase.messaging;

public class a_2 {
}
