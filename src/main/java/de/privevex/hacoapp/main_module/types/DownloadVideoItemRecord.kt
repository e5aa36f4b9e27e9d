/*
 * Holds one download video entry as an Expo record, whose @Field properties map to same-named keys
 * of a JavaScript object.
 */
package de.privevex.hacoapp.main_module.types

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class DownloadVideoItemRecord : Record {
    @Field
    var id : String = ""

    @Field
    var title : String = ""

    @Field
    var thumbnailUrl : String = ""

    @Field
    var filePath : String = ""

    @Field
    var size : Long = 0

    @Field
    var loadedSize : Long = 0

    @Field
    var deleted : Boolean = false
}
