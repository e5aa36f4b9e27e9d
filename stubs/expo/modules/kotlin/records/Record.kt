// Stand-in for Expo's records (see README): a host sends a Record's @Field fields to JavaScript.
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field
