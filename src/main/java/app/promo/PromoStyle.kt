/*
 * Holds an optional image string and optional title and body text colours.
 */
package app.promo

class PromoStyle(val image:String?=null, val titleTextColor:String?=null, val bodyTextColor:String?=null)
