// Stand-in for the cloud SDK: the DAO of the transfer table(s) of the transfer queue. Nothing is
// transferred here, so no query of it is made.
package dao;

public interface TransferDao {
}
