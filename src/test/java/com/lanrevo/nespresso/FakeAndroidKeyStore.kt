/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and AES KeyGenerator share one
 * static map of keys. Generating a key with a KeyGenParameterSpec stores it under the spec's
 * keystoreAlias. A later KeyStore lookup by that alias finds it. install() must run before
 * anything asks for the provider. Nothing is written to disk; keys live only as long as the
 * companion map.
 */
package com.lanrevo.nespresso

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Test fixture: Robolectric has no "AndroidKeyStore" provider, which the encrypted secure data
 * store needs for its master key. This one keeps AES keys in memory under their alias.
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", 1.0, "in-memory AndroidKeyStore for tests") {
    init {
        // JCA reads these class names and instantiates them by reflection. That works because both
        // are public nested (non-inner) classes with no-argument constructors.
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", AesGenerator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Reports the time of the call, not the time the key was stored.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key
        }
        /**
         * Only Key objects can be stored; encoded keys and certificate entries throw.
         */
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String): Boolean = keys.containsKey(alias)
        override fun engineSize(): Int = keys.size
        override fun engineIsKeyEntry(alias: String): Boolean = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String): Boolean = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Load and store do nothing, so the usual KeyStore.load(null) before first use succeeds.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class AesGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = Unit
        /**
         * Any parameter spec other than KeyGenParameterSpec throws ClassCastException here.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Requires the spec-based init: after a size- or random-only init, spec is null and
         * checkNotNull throws IllegalStateException. The key comes from the AES generator of an
         * earlier provider, because addProvider placed this one last. The key is then recorded
         * under the spec's alias.
         */
        override fun engineGenerateKey(): SecretKey {
            val spec = checkNotNull(spec)
            return KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey()
                .also { keys[spec.keystoreAlias] = it }
        }
    }

    companion object {
        /**
         * Lives in the companion, so keys outlive any one Store or generator instance.
         */
        private val keys = ConcurrentHashMap<String, Key>()

        fun install() {
            // addProvider does nothing when a provider with the same name is already installed, so
            // any earlier one is removed first.
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(FakeAndroidKeyStore())
        }
    }
}
