/*
 * Holds one license's fields, and the type character drives every derived answer. F, B, T and P
 * have names, and P, T and B count as paid; an unknown type gets empty names and is not paid, yet
 * isNotFree still returns true for it. The expiry is kept in epoch seconds, and isLifetime
 * compares it with a fixed constant.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

 /**
  * Container used to store information about a license.
  */
  public final class LicenseInfo {
 
      /**
       * License type code constants for getType
       */
      private static char freeCode = 'F', betaCode = 'B', profCode = 'P', trialCode = 'T';
 
      /**
       * The identifier (primary key) of the license
       */
      public int licenseId;
      
      /**
       * The name (owner) of the license
       */
      public String name;
      
      /**
       * The type of the license; F, B, P or T
       */
      public char type;
      
      /**
       * Expiry date (in seconds since epoch)
       */
      private int expiryEpoch;
      
      /**
       * A human readable representation of the license for display
       */
      public String label;
 
      /**
       * List of features
       */
      ArrayList features;
 
      /**
       * Any expiry within 86400 seconds of this value counts as lifetime.
       */
      private static final int LIFETIME_EXPIRY_EPOCH = 1893456000;
 
      public LicenseInfo(int licenseId, String name, char type, int expiryEpoch, String label,
              ArrayList features) {
          this.licenseId = licenseId;
          this.name = name;
          this.type = type;
          this.expiryEpoch = expiryEpoch;
          this.label = label;
          this.features = features;
      }
 
      public final int getId() {
          return licenseId;
      }
 
      public final String getLabel() {
          return label;
      }
 
      public final char getType() {
          return type;
      }
 
      public final String getShortName() {
          switch (type) {
          case 'F':
              return "free";
          case 'B':
              return "beta";
          case 'T':
              return "tria";
          case 'P':
              return "prof";
          default:
              return "";
          }
      }
 
      public final String getDisplayName() {
          switch (type) {
          case 'F':
              return "Free Version";
          case 'B':
              return "Beta Version";
          case 'T':
              return "Trial Version";
          case 'P':
              return "Professional Version";
          default:
              return "";
          }
      }
 
      private int getExpiry() {
          return expiryEpoch;
      }
 
      public final boolean isLifetime() {
          // Allow one day of difference
          if (Math.abs(expiryEpoch - LIFETIME_EXPIRY_EPOCH) < 24 * 3600) {
              return true;
          }
          return false;
      }
 
      public final Date getExpiryDate() {
          // The 1000L makes the multiplication long; with int arithmetic any epoch above 2147483
          // seconds would overflow.
          return new Date(expiryEpoch * 1000L);
      }
 
      public final String getName() {
          return name;
      }
 
      public final ArrayList getFeatures() {
          return features;
      }
 
      /**
       * The commercial, supported, entitled and registered checks all delegate here.
       */
      public final boolean isPaid() {
          switch (type) {
          case 'P':
          case 'T':
          case 'B':
              return true;
          default:
              return false;
          }
      }
 
      public final boolean isCommercial() {
          return isPaid();
      }
 
      public final boolean isSupported() {
          return isPaid();
      }
 
      public final boolean isEntitled() {
          return isPaid();
      }
 
      /**
       * This check differs from isPaid only for unknown type codes, which are not free here but
       * not paid there.
       */
      public final boolean isNotFree() {
          if (type != 'F') {
              return true;
          }
          return false;
      }
 
      /**
       * Returns 4 seats for the free type and 0 for every other type.
       */
      public final int getSeatCount() {
          if (type == 'F') {
              return 4;
          }
          return 0;
      }
 
      public final boolean isRegistered() {
          return isPaid();
      }
 }
